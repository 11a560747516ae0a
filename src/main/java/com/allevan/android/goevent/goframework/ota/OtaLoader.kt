package com.allevan.android.goevent.goframework.ota

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.gcframework.util.GCSyncService
import okhttp3.Request
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Loads a project's files over the air: downloads [url] (a zip, sent with the project's token)
 * and unpacks its images into [resourcePath], by way of [tempImagePath] so that a broken download
 * leaves the images in place. Then tells the screens (OTA broadcast). Runs on the caller's
 * thread, which must not be the main one.
 */
abstract class OtaLoader(context: Context, private val url: String, protected val projectVersion: String, private val projectToken: String) {

    protected val mContext: Context = context.applicationContext

    /** The folder the project's images are kept in. */
    abstract fun resourcePath(): String?

    /** The folder the images are unpacked to before they replace those in [resourcePath]. */
    abstract fun tempImagePath(): String?

    /** Whether the images were downloaded and put in place. */
    open fun load(): Boolean {
        val temp = File(tempImagePath() ?: return false)
        val target = File(resourcePath() ?: return false)
        // Cleared first so leftovers of an earlier broken download are not copied in.
        temp.deleteRecursively()
        temp.mkdirs()
        // Only image entries are kept, by bare file name, so folders are dropped and a.png in two
        // folders keeps the later one. Matching is case-sensitive: A.PNG is skipped.
        download { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory && IMAGE.matches(it.name) }.forEach { entry ->
                File(temp, File(entry.name).name).outputStream().use { zip.copyTo(it) }
            }
        } ?: return false
        // Reached only after the whole download succeeded. Same-named images are overwritten, and
        // images absent from the zip stay.
        target.mkdirs()
        temp.listFiles()?.forEach { it.copyTo(File(target, it.name), true) }
        temp.deleteRecursively()
        sendOtaBroadcast()
        return true
    }

    /** Downloads the zip and hands it to [read]; null when the server has none. */
    protected fun <T> download(read: (ZipInputStream) -> T): T? {
        val request = Request.Builder().url(url).header("token", projectToken).build()
        GCSyncService.getOkHttpClient(mContext).newCall(request).execute().use { response ->
            val body = response.body
            // An HTTP error or a missing body gives null. A network error throws IOException from
            // execute.
            if (!response.isSuccessful || body == null) return null
            // use closes the zip stream once read returns; the response is closed by the outer
            // use.
            return ZipInputStream(body.byteStream()).use(read)
        }
    }

    protected fun sendOtaBroadcast() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(ACTION_OTA))
    }

    companion object {
        const val ACTION_OTA = "com.allevan.android.goevent.gcframework.action.OTA"
        private val IMAGE = Regex(".*\\.(png|jpg|jpeg|webp)")
    }
}
