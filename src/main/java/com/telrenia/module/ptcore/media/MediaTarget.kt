/*
 * Tells createRequest where a load goes: onto a view, or submitted at fixed pixels,
 * dimension-resource sizes or the original size.
 */
package com.telrenia.module.ptcore.media

import android.view.View
import android.widget.ImageView

sealed class MediaTarget {
    class ViewTarget(val view: View) : MediaTarget()
    object OriginalSize : MediaTarget()
    class SizeTarget(val width: Int, val height: Int) : MediaTarget()
    /**
     * Width and height are dimension resource ids, not pixels.
     */
    class DimenTarget(val width: Int, val height: Int) : MediaTarget()
    class ImageViewTarget(val imageView: ImageView) : MediaTarget()
    class MediaViewTarget(val mediaView: PTMediaView) : MediaTarget()
}
