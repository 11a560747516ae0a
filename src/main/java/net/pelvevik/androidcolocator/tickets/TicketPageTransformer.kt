package net.pelvevik.androidcolocator.tickets

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Pulls the neighbouring tickets in towards the one in view, so that their edges peek in at the
 * sides: [offset] of each shows, with [margin] between the pages (both in pixels).
 */
class TicketPageTransformer(private val margin: Float, private val offset: Float) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Example: with margin 16 and offset 40, the page at position 1 moves 96 px left and the
        // page in view (0) stays put.
        page.translationX = -position * (2 * offset + margin)
    }
}
