package com.telrenia.module.ptcore.media

import android.view.View
import android.widget.ImageView

/**
 * Describes where a request's result goes and which size it should be loaded at.
 */
sealed class MediaTarget {
    class ViewTarget(val view: View) : MediaTarget()
    object OriginalSize : MediaTarget()
    class SizeTarget(val width: Int, val height: Int) : MediaTarget()
    /**
     * Width and height are dimension resource ids, not pixels, and can only be set within this
     * class.
     */
    class DimenTarget : MediaTarget() {
        var width: Int = 0
            private set
        var height: Int = 0
            private set
    }
    class ImageViewTarget(val imageView: ImageView) : MediaTarget()
    /**
     * mediaView starts out null and must be set before the target is used, since callers unwrap it
     * with !!.
     */
    class MediaViewTarget : MediaTarget() {
        var mediaView: PTMediaView? = null
            private set
    }
}
