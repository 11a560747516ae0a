package com.allevan.android.goevent.goframework.ota

import android.content.Context
import com.allevan.android.goevent.gcframework.util.GCSyncService
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import okhttp3.Request
import java.io.IOException

/**
 * An OTA task whose content follows a document on the server: the task is due when the document
 * at [checkUrl] differs from the one seen last time (kept under [key]). [fetchUrl] is where the
 * task's content comes from.
 */
abstract class OtaUpdateTask(context: Context, private val checkUrl: String, protected val fetchUrl: String, private val key: String) : OtaTask() {

    private val context: Context = context.applicationContext

    /** Whether the checked document changed since the last check; false when it can't be had. */
    override fun needsUpdate(): Boolean {
        // A network failure, an HTTP error or a missing body counts as no change, so the task is
        // skipped.
        val current = try {
            GCSyncService.getOkHttpClient(context).newCall(Request.Builder().url(checkUrl).build()).execute().use {
                if (it.isSuccessful) it.body?.string() else null
            }
        } catch (e: IOException) {
            null
        } ?: return false
        val preferences = EncryptedSharedPreferences("goevent", context)
        // Compares the whole document text. With nothing stored yet, the first successful check is
        // always due.
        if (current == preferences.getString(key, null)) return false
        // Stored before doWork runs, so the next check compares against this document.
        preferences.putString(key, current)
        return true
    }
}
