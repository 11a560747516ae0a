package com.allevan.android.goevent.gcframework.widget.segmented

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.goframework.manager.ColorManager

/**
 * One segment of a segmented tab bar: a text button that is filled with the colour
 * "segmented_selected" while it is the selected segment.
 */
class SegmentedButton(context: Context) : AppCompatTextView(context) {

    init {
        isClickable = true
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected),
                ColorDrawable(ColorManager.getInstance(context).getColor("segmented_selected")))
        }
    }

    /** Takes the size in pixels, as the tab bars read it from their dimensions. */
    override fun setTextSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
