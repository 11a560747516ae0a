package net.pelvevik.androidcolocator.utils

import android.content.Context
import java.io.File

/** Where the main project keeps what its data updates download before they are applied. */
object GOFileUtils {
    @JvmStatic
    fun getMainProjectTempSchedulePath(context: Context): String = File(context.filesDir, "ota/schedule").path
}
