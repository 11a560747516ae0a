package com.allevan.android.goevent.root.mobile.menubar

import android.content.Context
import android.view.View
import android.widget.TextView
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.vancouverpride.R

/**
 * The bar at the top of the main screen: the menu buttons on either side and the title of the
 * feature shown, or the app's name by default.
 */
class MenuBar(private val view: View) {

    private val title: TextView = view.findViewById(R.id.menubar_title)

    /** Back to the default look: the app's name in the bar's colours. */
    fun refresh() {
        view.setBackgroundColor(ColorManager.getInstance(view.context).getColor("menubar_global"))
        title.text = view.context.getString(R.string.app_name)
    }

    fun setTitle(context: Context?, text: String) {
        title.text = text
    }
}
