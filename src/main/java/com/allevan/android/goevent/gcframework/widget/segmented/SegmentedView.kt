package com.allevan.android.goevent.gcframework.widget.segmented

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of segment titles above a fragment's content; one segment is selected at a time.
 */
class SegmentedView(context: Context, titles: List<String>) : LinearLayout(context) {

    private val segments = titles.map { title ->
        TextView(context).apply {
            text = title
            gravity = android.view.Gravity.CENTER
            setPadding(0, PADDING, 0, PADDING)
        }
    }

    init {
        orientation = HORIZONTAL
        segments.forEachIndexed { index, segment ->
            addView(segment, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            segment.setOnClickListener { selectSegment(index) }
        }
        selectSegment(0)
    }

    /** Puts the row at the top of [view], when it is a container. */
    fun attachTo(view: View) {
        (view as? ViewGroup)?.addView(this, 0)
    }

    fun selectSegment(segmentId: Int) {
        segments.forEachIndexed { index, segment -> segment.isSelected = index == segmentId }
    }

    private companion object {
        const val PADDING = 24
    }
}
