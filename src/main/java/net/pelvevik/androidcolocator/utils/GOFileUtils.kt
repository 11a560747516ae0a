package net.pelvevik.androidcolocator.utils

import android.content.Context
import net.pelvevik.androidcolocator.bindings.DataPaths
import java.io.File

/** Where the main project keeps what its data updates download before they are applied. */
object GOFileUtils {
    /**
     * Only builds the path under the app's private files; no folder is created here.
     */
    @JvmStatic
    fun getMainProjectTempSchedulePath(context: Context): String = File(context.filesDir, "ota/schedule").path

    /** The main project's artwork, where the image manager reads it. */
    @JvmStatic
    fun getMainProjectResourcePath(context: Context): String = DataPaths.secondaryImagesPath(context)

    /**
     * A sibling of the schedule folder, under the same ota directory.
     */
    @JvmStatic
    fun getMainProjectTempImagePath(context: Context): String = File(context.filesDir, "ota/images").path
}
