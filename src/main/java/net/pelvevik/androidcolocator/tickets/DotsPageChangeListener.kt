package net.pelvevik.androidcolocator.tickets

import androidx.viewpager2.widget.ViewPager2
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView

/**
 * Keeps the dots under the ticket pager on the ticket in view.
 */
class DotsPageChangeListener(private val indicator: DotPageIndicatorView) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // The 0-based page position is used as the dot index, so there must be as many dots as
        // pages.
        indicator.setCurrentDotIndex(position)
    }
}
