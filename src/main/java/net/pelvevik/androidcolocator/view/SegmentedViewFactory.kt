package net.pelvevik.androidcolocator.view

import android.app.Activity
import android.os.Bundle
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedView

/**
 * Builds the segment row of a fragment whose arguments list segment titles.
 */
object SegmentedViewFactory {

    /**
     * Callers must put the titles under this exact key for hasSegments and createSegmentedView to
     * find them.
     */
    const val ARGS_SEGMENTS = "com.allevan.android.goevent.fragment.ARGS_SEGMENTS"

    /** Whether the arguments ask for segments. */
    @JvmStatic
    fun hasSegments(arguments: Bundle?): Boolean = arguments?.getStringArrayList(ARGS_SEGMENTS)?.isNotEmpty() == true

    @JvmStatic
    fun createSegmentedView(activity: Activity?, arguments: Bundle?): SegmentedView? {
        val titles = arguments?.getStringArrayList(ARGS_SEGMENTS)
        // Uses the same emptiness test as hasSegments, and also gives null when there is no
        // activity.
        return if (activity == null || titles.isNullOrEmpty()) null else SegmentedView(activity, titles)
    }
}
