// Stand-in for the PT platform SDK (not served here): where a frame wants its code drawn
// (CodePositionFinder); the default finder finds no marked place, so the code goes to the default.
package net.pelvevik.androidcolocator.eventpass

import android.graphics.Bitmap
import android.graphics.Rect

interface CodePositionFinder {
    fun find(frame: Bitmap): Rect?
}

class DefaultCodePositionFinder : CodePositionFinder {
    override fun find(frame: Bitmap): Rect? = null
}
