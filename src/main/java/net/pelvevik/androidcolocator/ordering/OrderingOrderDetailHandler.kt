package net.pelvevik.androidcolocator.ordering

import androidx.fragment.app.Fragment

/** The handler of an order detail's list, held for the screen [fragment] that shows it. */
class OrderingOrderDetailHandler(val fragment: Fragment)
