package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** A list row with a view at its end (a button, a mark), in [rightAccessoryLayout]. */
open class AccessoryListCell(context: Context) : ListItemView(context) {

    val rightAccessoryLayout = FrameLayout(context)
    val leftAccessoryLayout = FrameLayout(context)

    /** The row's subtitle. */
    val subtitle: TextView get() = primarySubtitleView

    var titleColor: ColorStateList? = null
        set(value) { field = value; value?.let { titleView.setTextColor(it) } }

    var subtitleColor: ColorStateList? = null
        set(value) { field = value; value?.let { primarySubtitleView.setTextColor(it) } }

    /** The row's background per state (pressed, selected, normal). */
    var backgroundColor: ColorStateList? = null
        set(value) {
            field = value
            // Setting null removes the background altogether.
            background = value?.let { colors ->
                StateListDrawable().apply {
                    // A StateListDrawable uses the first state that matches, so pressed wins over
                    // selected, and the empty set, added last, catches every other state.
                    for (state in listOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_selected), intArrayOf())) {
                        // States without a colour of their own fall back to the default colour.
                        addState(state, ColorDrawable(colors.getColorForState(state, colors.defaultColor)))
                    }
                }
            }
        }

    /** The colour of the line under the row. */
    var listSeparatorColor: Int = 0
        set(value) { field = value; separator.setBackgroundColor(value) }

    private val separator = View(context)

    init {
        // Index 0 puts the left accessory before the texts; the right one is appended after them.
        row.addView(leftAccessoryLayout, 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        row.addView(rightAccessoryLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // The separator is one pixel high and spans the cell's full width, under the row.
        addView(separator, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setSubtitle(text: String?) {
        primarySubtitleView.text = text
    }

    /** Puts [view] at the start of the row, in place of the one there. */
    fun setLeftAccessoryView(view: View?) {
        leftAccessoryLayout.removeAllViews()
        // A view still held by another parent is detached first, because addView refuses a view
        // that already has a parent.
        view?.let { (it.parent as? android.view.ViewGroup)?.removeView(it); leftAccessoryLayout.addView(it) }
    }

    fun setRightAccessoryView(view: View?) {
        rightAccessoryLayout.removeAllViews()
        view?.let { (it.parent as? android.view.ViewGroup)?.removeView(it); rightAccessoryLayout.addView(it) }
    }

    /** Whether the row shows its accessory; a plain cell has none of its own. */
    open fun hasAccessoryView(): Boolean = false

    /** Shows the accessory if there is one, and lets it take taps when [enabled]. */
    open fun updateAccessory(enabled: Boolean) {
        // Visibility follows hasAccessoryView, not whether a view was set, so a plain cell hides
        // its right accessory even after setRightAccessoryView.
        rightAccessoryLayout.visibility = if (hasAccessoryView()) VISIBLE else GONE
        for (i in 0 until rightAccessoryLayout.childCount) {
            rightAccessoryLayout.getChildAt(i).isEnabled = enabled
        }
    }
}
