package com.allevan.android.goevent.goframework.widget.pager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The right menu's pager. It turns pages only through its tab bar, never by a swipe: the tab
 * buttons follow taps alone, and a sideways swipe in the drawer belongs to the drawer.
 */
class RightMenuViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Never intercepts, so taps reach the pages' children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    /**
     * Returning false leaves every touch to the parents, such as the drawer, so only a page change
     * made in code turns the page.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
