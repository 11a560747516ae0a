package net.pelvevik.androidcolocator.s5

import androidx.fragment.app.Fragment

/** The handler of an order detail's list, held for the screen [fragment] that shows it. */
class c(val fragment: Fragment)
