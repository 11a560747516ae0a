package com.allevan.android.goevent.gcframework.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.allevan.android.goevent.goframework.manager.GOImageManager

/**
 * A bar of icon buttons at the top of a screen. Its listener names the buttons when the bar is
 * attached and hears their taps.
 */
class GCToolbar(activity: Activity?, private val listener: Listener) : LinearLayout(activity) {

    interface Listener {
        fun onToolbarItemClick(view: View, itemId: Int)

        /** Adds the bar's buttons (addItem). */
        fun configureToolbar(toolbar: GCToolbar)
    }

    init {
        gravity = Gravity.END
    }

    /** Builds the buttons once, and puts the bar on top of [view] if it is a group. */
    fun attachTo(view: View?) {
        if (childCount == 0) {
            listener.configureToolbar(this)
        }
        addTo(view as? ViewGroup)
    }

    /** Puts the bar on top of [group], unless it is already shown somewhere. */
    fun addTo(group: ViewGroup?) {
        if (group != null && parent == null) {
            group.addView(this, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        refresh()
    }

    /** A button with the project image [icon], the view id [id] and [title] for accessibility. */
    fun addItem(icon: String, id: Int, title: String) {
        val item = ImageButton(context)
        item.id = id
        item.setImageDrawable(GOImageManager.getInstance(context).getNamedDrawable(icon))
        item.contentDescription = title
        item.setOnClickListener { listener.onToolbarItemClick(it, id) }
        addView(item, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Hides the bar while none of its buttons is shown. */
    fun refresh() {
        visibility = if ((0 until childCount).any { getChildAt(it).visibility == VISIBLE }) VISIBLE else GONE
    }
}
