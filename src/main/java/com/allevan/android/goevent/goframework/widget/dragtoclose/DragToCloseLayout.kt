package com.allevan.android.goevent.goframework.widget.dragtoclose

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The frame of a modal screen: dragging it down by a quarter of its height, or [close], closes
 * the screen; a shorter drag springs back.
 */
class DragToCloseLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var startY = 0f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Screen coordinates, so moving the view while dragging does not shift the starting
            // point.
            startY = event.rawY
        }
        // Children keep their touches until a move drags more than 24 px down; upward and short
        // moves stay with them.
        return event.actionMasked == MotionEvent.ACTION_MOVE && event.rawY - startY > DRAG_SLOP
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An upward drag counts as zero, so the frame never moves above its place.
        val distance = (event.rawY - startY).coerceAtLeast(0f)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> translationY = distance
            // On release, a drag past a quarter of the height closes: with a height of 800 it must
            // pass 200 px.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (distance > height / 4f) close() else animate().translationY(0f).start()
        }
        return true
    }

    /**
     * Closes only when the context is an Activity; otherwise nothing happens.
     */
    fun close() {
        (context as? Activity)?.finish()
    }

    private companion object {
        const val DRAG_SLOP = 24
    }
}
