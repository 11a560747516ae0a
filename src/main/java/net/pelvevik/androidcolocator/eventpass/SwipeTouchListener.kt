/*
 * Turns a touch stream into left, right, up or down swipe callbacks. onTouch feeds each event to a
 * GestureDetector, whose listener judges a fling and calls one of the open hooks that subclasses
 * override.
 */
package net.pelvevik.androidcolocator.eventpass

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class SwipeTouchListener(
        ctx: Context,
        val swipeThreshold: Int = 100,
        val swipeVelocityThreshold: Int = 100
) : View.OnTouchListener {
    private val gestureDetector: GestureDetector

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Claiming the down event makes onTouch return true, so the view keeps delivering the
            // rest of the gesture and a fling can be seen.
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The larger displacement picks the axis, and a tie counts as vertical. Example:
                // diffX -150, diffY 40 and velocityX -800 pass both strict default thresholds of
                // 100 (pixels, and pixels per second), so onSwipeLeft is called.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > swipeThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        return true
                    }
                } else {
                    if (Math.abs(diffY) > swipeThreshold && Math.abs(velocityY) > swipeVelocityThreshold) {
                        if (diffY > 0) {
                            onSwipeDown()
                        } else {
                            onSwipeUp()
                        }
                        return true
                    }
                }
            } catch (exception: Exception) {
                // An exception from any hook is printed, and the fling is reported as not handled.
                exception.printStackTrace()
            }

            return false
        }
    }

    init {
        gestureDetector = GestureDetector(ctx, GestureListener())
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeUp() {}

    // The base version throws; subclasses override it.
    open fun onSwipeDown() {
        throw NullPointerException()
    }
}
