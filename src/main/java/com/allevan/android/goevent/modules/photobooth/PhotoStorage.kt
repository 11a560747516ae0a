/*
 * Builds file paths for photos and checks whether external storage can be used. imagePath names a
 * JPEG after a timestamp and puts it under imageDirectory, which tries a top-level folder named
 * after the app label and otherwise uses the Android/data/<package> path. isStorageAvailable's
 * write check uses that same Android/data path. Both the folder choice and the write check go
 * through isWritableDirectory, which may create the directory as a side effect.
 * createTempPhotoFile uses the app cache directory and no external storage at all.
 */
package com.allevan.android.goevent.modules.photobooth

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PhotoStorage {

    @JvmStatic
    fun imagePath(context: Context, time: Long) : String {
        val date = Date(time)
        // The quoted parts are literal, so a name is IMG_, eight date digits, an underscore and
        // six time digits, then .jpg. Two calls within the same second give the same name.
        // Locale.US keeps the digits ASCII.
        val formatter = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.US)
        val formatted = formatter.format(date)

        // The directory is worked out again on every call and may be created then.
        return "${ imageDirectory(context) }/$formatted"
    }

    // Prefers a folder named after the app label, falls back to the app's external data folder
    private fun imageDirectory(context: Context) : String {
        val defaultDirectory = "${ Environment.getExternalStorageDirectory() }/Android/data/${ context.packageName }"

        try {
            // If there is no application info, the default folder is used without checking it.
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0) ?: return defaultDirectory
            val appName = context.packageManager.getApplicationLabel(applicationInfo)
            val appPath = "${ Environment.getExternalStorageDirectory() }/$appName"

            // This can create the app-label folder, and the folder is only used if it then turns
            // out writable.
            if (isWritableDirectory(appPath)) {
                return appPath
            }

        } catch (e: PackageManager.NameNotFoundException) {
            Log.d(TAG, "Image directory path not found: ${ e.message }")
        }

        // The fallback is returned without being created or checked for write access.
        return defaultDirectory
    }

    private val TAG = PhotoStorage::class.java.simpleName

    @JvmStatic
    @Throws(IOException::class)
    fun createTempPhotoFile(context: Context) : File {
        // With a null suffix, createTempFile names the file with a .tmp ending. It throws
        // IOException if the cache directory cannot be written.
        return File.createTempFile("photo_temp", null, context.cacheDir)
    }

    private fun isWritableDirectory(path: String) : Boolean {
        val file = File(path)

        // mkdirs runs only when the path is not already a directory. A path that exists as a plain
        // file fails both tests.
        return (file.isDirectory || file.mkdirs() ) && file.canWrite()
    }

    @JvmStatic
    fun isStorageAvailable(context: Context?, writeAccess: Boolean) : Boolean {
        val state = Environment.getExternalStorageState()

        return if (Environment.MEDIA_MOUNTED == state) {
            // A write request with a null context skips the directory check and reports available.
            if (writeAccess && context != null) {
                isAppDataDirWritable(context)
            }
            else {
                true
            }
        }
        else {
            // A read-only mount counts as available only for read requests. Every other state
            // returns false.
            Environment.MEDIA_MOUNTED_READ_ONLY == state && !writeAccess
        }
    }

    private fun isAppDataDirWritable(context: Context) : Boolean {
        // This path must match defaultDirectory in imageDirectory, or the check tests a different
        // folder than the one photos fall back to.
        val file = "${ Environment.getExternalStorageDirectory() }/Android/data/${ context.packageName }"
        return isWritableDirectory(file)
    }
}
