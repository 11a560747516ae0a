package com.allevan.android.goevent.gcframework.util

import android.view.View
import android.widget.FrameLayout

/** Placing views in their parents. */
object ViewUtils {

    /**
     * Places [view] in its frame by [gravity] (android.view.Gravity), [marginDp] away from the
     * frame's edges; nothing changes when it already sits so.
     */
    @JvmStatic
    fun layoutView(view: View?, marginDp: Int, gravity: Int) {
        val params = view?.layoutParams as? FrameLayout.LayoutParams ?: return
        val margin = (marginDp * view.resources.displayMetrics.density).toInt()
        if (params.gravity != gravity || params.leftMargin != margin) {
            params.gravity = gravity
            params.setMargins(margin, margin, margin, margin)
            view.layoutParams = params
        }
    }
}
