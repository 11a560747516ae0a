package com.allevan.android.goevent.gcframework.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dots under a pager, one per page, the current page's dot in its own colour: shows how
 * many pages there are and which one is in view.
 */
class DotPageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val diameter = 8 * resources.displayMetrics.density
    private val gap = diameter

    private var dotsCount = 0
    private var currentDotIndex = 0
    private var dotsColor = Color.GRAY
    private var currentDotColor = Color.BLACK

    fun setDotsCount(count: Int) {
        dotsCount = count
        requestLayout()
        invalidate()
    }

    fun setCurrentDotIndex(index: Int) {
        currentDotIndex = index
        invalidate()
    }

    fun setDotsColor(color: Int) {
        dotsColor = color
        invalidate()
    }

    fun setCurrentDotColor(color: Int) {
        currentDotColor = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (dotsCount * diameter + maxOf(dotsCount - 1, 0) * gap).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(diameter.toInt(), heightMeasureSpec))
    }

    /** The dots, centred in the view. */
    override fun onDraw(canvas: Canvas) {
        val rowWidth = dotsCount * diameter + maxOf(dotsCount - 1, 0) * gap
        var x = (width - rowWidth) / 2 + diameter / 2
        for (i in 0 until dotsCount) {
            paint.color = if (i == currentDotIndex) currentDotColor else dotsColor
            canvas.drawCircle(x, height / 2f, diameter / 2, paint)
            x += diameter + gap
        }
    }
}
