package com.allevan.android.goevent.goframework.manager

import android.content.Context

/**
 * Finds an image bundled with the app by its name.
 */
class ImageResolver private constructor(private val context: Context) {

    /** The drawable's resource id, or 0 when the app bundles no image of that name. */
    fun resolve(name: String): Int = context.resources.getIdentifier(name, "drawable", context.packageName)

    companion object {
        @JvmStatic
        fun forContext(context: Context) = ImageResolver(context.applicationContext)
    }
}
