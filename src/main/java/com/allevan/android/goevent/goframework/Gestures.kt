package com.allevan.android.goevent.goframework

import android.content.Context
import android.graphics.Rect
import android.os.Build
import androidx.viewpager.widget.ViewPager

/**
 * Where the app's own sideways gestures win over the system's: with gesture navigation
 * (Android 10+) a drag that starts at the screen's edge is Back unless the view under it is
 * excluded.
 */
object Gestures {

    /** Keeps the system's edge swipe off [pager], a tab pager, wherever it is laid out. */
    @JvmStatic
    fun addTabBar(pager: ViewPager, context: Context) {
        // The exclusion API exists only from Android 10 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        // Rects are in the view's own coordinates, so a 1080×300 pager excludes Rect(0, 0, 1080,
        // 300). The rect is reset on every layout, following size changes.
        pager.addOnLayoutChangeListener { view, left, top, right, bottom, _, _, _, _ ->
            view.systemGestureExclusionRects = listOf(Rect(0, 0, right - left, bottom - top))
        }
    }
}
