package com.allevan.android.goevent.gcframework.util

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Gives buttons and panels their artwork.
 */
object ButtonStyler {

    /** Keeps the view's padding, which a new background would otherwise replace. */
    @JvmStatic
    fun setBackground(view: View, drawable: Drawable?) {
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        view.background = drawable
        view.setPadding(left, top, right, bottom)
    }

    /** Gives the view [drawable] as its background. */
    @JvmStatic
    fun applyBackground(view: View, drawable: Drawable?) {
        setBackground(view, drawable)
    }
}
