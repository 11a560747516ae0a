package com.allevan.android.goevent.gcframework

import android.graphics.Bitmap
import android.util.LruCache

/**
 * The decoded images of the app, kept in memory up to an eighth of the heap.
 */
class ImageCache private constructor() : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {

    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount

    companion object {
        private val instance = ImageCache()

        @JvmStatic
        fun getInstance(): ImageCache = instance
    }
}
