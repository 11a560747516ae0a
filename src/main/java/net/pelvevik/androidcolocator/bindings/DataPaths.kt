package net.pelvevik.androidcolocator.bindings

import android.content.Context
import java.io.File

/**
 * Where the images that data updates bring are stored: the content's own pictures (primary) and
 * the app's artwork (secondary).
 */
object DataPaths {
    /**
     * Both lie under the app's internal files; only the path is built here, and no directory is
     * created.
     */
    @JvmStatic
    fun primaryImagesPath(context: Context): String = File(context.filesDir, "images/primary").path

    @JvmStatic
    fun secondaryImagesPath(context: Context): String = File(context.filesDir, "images/secondary").path
}
