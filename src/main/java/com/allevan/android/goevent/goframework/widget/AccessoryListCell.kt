package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/** A list row with a view at its end (a button, a mark), in [rightAccessoryLayout]. */
open class AccessoryListCell(context: Context) : ListItemView(context) {

    val rightAccessoryLayout = FrameLayout(context)

    init {
        row.addView(rightAccessoryLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setRightAccessoryView(view: View?) {
        rightAccessoryLayout.removeAllViews()
        view?.let { rightAccessoryLayout.addView(it) }
    }

    /** Whether the row shows its accessory; a plain cell has none of its own. */
    open fun hasAccessoryView(): Boolean = false

    /** Shows the accessory if there is one, and lets it take taps when [enabled]. */
    open fun updateAccessory(enabled: Boolean) {
        rightAccessoryLayout.visibility = if (hasAccessoryView()) VISIBLE else GONE
        for (i in 0 until rightAccessoryLayout.childCount) {
            rightAccessoryLayout.getChildAt(i).isEnabled = enabled
        }
    }
}
