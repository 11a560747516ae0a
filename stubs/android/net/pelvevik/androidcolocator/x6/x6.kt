// Stand-in for the PT platform SDK (not served here; shrunk names kept): where a frame wants its
// code drawn (a); the default finder (b) finds no marked place, so the code goes to the default.
package net.pelvevik.androidcolocator.x6

import android.graphics.Bitmap
import android.graphics.Rect

interface a {
    fun a(frame: Bitmap): Rect?
}

class b : a {
    override fun a(frame: Bitmap): Rect? = null
}
