package com.allevan.android.goevent.gcframework.util

import android.content.Context
import com.allevan.android.goevent.goframework.manager.ColorManager

/**
 * Makes a page of the festival's HTML texts: the text in the app's background colour, with a
 * body padding and images that fit the screen.
 */
object WebContentUtils {

    const val DEFAULT_BODY_PADDING = 16

    interface OnWebContentPreparedListener {
        fun onWebContentPrepared(webContent: String)
    }

    /**
     * Hands the page to [listener]. An image that fails to load shows [failedImage], a bundled
     * image, when one is given.
     */
    @JvmStatic
    fun prepareWebContent(context: Context?, content: String, backgroundColor: String, listener: OnWebContentPreparedListener,
                          padding: Int, failedImage: String?) {
        val background = context?.let { ColorManager.getInstance(it).getColor(backgroundColor) } ?: 0xFFFFFFFF.toInt()
        val onError = failedImage?.let { " onerror=\"this.onerror=null;this.src='file:///android_res/drawable/$it.png'\"" } ?: ""
        val page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<style>body{margin:0;padding:${padding}px;background:#%06X;}img{max-width:100%%;height:auto;}</style></head>"
                .format(background and 0xFFFFFF) +
            "<body>" + content.replace("<img ", "<img$onError ") + "</body></html>"
        listener.onWebContentPrepared(page)
    }
}
