package com.allevan.android.goevent.root.mobile.menubar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.vancouverpride.R

/**
 * The bar at the top of the main screen: the menu buttons on either side and the title of the
 * feature shown, or the app's name by default. A screen may put its own label in place of the left
 * button or of the title, and hide the right button; [refresh] undoes that.
 */
class MenuBar(private val view: View) {

    private val title: TextView = view.findViewById(R.id.menubar_title)
    private val leftButton: View = view.findViewById(R.id.menubar_left_button)
    private val rightButton: View = view.findViewById(R.id.menubar_right_button)
    private var leftLabel: View? = null
    private var titleLabel: View? = null

    /** The button at the right end, opening the right menu. */
    val actionView: View get() = rightButton

    fun getRightView(): View = rightButton

    /** Back to the default look: the app's name in the bar's colours. */
    fun refresh() {
        view.setBackgroundColor(ColorManager.getInstance(view.context).getColor("menubar_global"))
        title.text = view.context.getString(R.string.app_name)
        removeLabels()
        rightButton.visibility = View.VISIBLE
    }

    /** Shows [label] in place of the menu button; a tap on it runs [action]. */
    fun setLeftLabel(label: View, action: () -> Unit) {
        // An earlier label is removed first, so at most one label fills the slot.
        leftLabel?.let { (view as ViewGroup).removeView(it) }
        label.setOnClickListener { action() }
        (label.parent as? ViewGroup)?.removeView(label)
        (view as ViewGroup).addView(label, 0)
        leftButton.visibility = View.GONE
        leftLabel = label
    }

    /** Shows [label] in place of the title. */
    fun setLeftViewLabel(label: View) {
        titleLabel?.let { (view as ViewGroup).removeView(it) }
        (label.parent as? ViewGroup)?.removeView(label)
        // Inserted at the title's index so it takes the title's place. Width 0 with weight 1 fills
        // the room the title leaves.
        val group = view as ViewGroup
        group.addView(label, group.indexOfChild(title), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        title.visibility = View.GONE
        titleLabel = label
    }

    /** The right button shown again. */
    fun setRightViewLabel() {
        rightButton.visibility = View.VISIBLE
    }

    private fun removeLabels() {
        // Puts back the button and the title that the labels hid.
        listOfNotNull(leftLabel, titleLabel).forEach { (view as ViewGroup).removeView(it) }
        leftLabel = null
        titleLabel = null
        leftButton.visibility = View.VISIBLE
        title.visibility = View.VISIBLE
    }

    fun setTitle(context: Context?, text: String) {
        title.text = text
    }
}
