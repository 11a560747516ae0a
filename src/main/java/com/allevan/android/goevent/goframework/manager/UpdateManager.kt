package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.goframework.ota.OtaLoader
import com.allevan.android.goevent.modules.multiproject.MainProjectOtaLoader
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.allevan.android.goevent.modules.multiproject.TextsOtaLoader
import com.telrenia.GOPTPreloadTask
import com.telrenia.module.ptcore.PTCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipInputStream

/**
 * Keeps the festival data current: asks the data server for its latest version and, when it is
 * newer than the installed one, downloads that version's data and installs it, then that
 * version's texts (TextsOtaLoader) and the main project's artwork (MainProjectOtaLoader). Then
 * preloads the PT screens' templates (GOPTPreloadTask).
 */
class UpdateManager private constructor(private val context: Context) : Flushable {

    /**
     * Set by refresh and cleared on the main thread. refresh is expected to be called there too,
     * so no lock guards it.
     */
    private var running = false

    /** The version of the installed data. */
    val dataVersion: Int
        get() = EncryptedSharedPreferences("goevent", context).getInt(DATA_VERSION_KEY, GOSQLiteProvider.BUNDLED_DATA_VERSION)

    /**
     * Checks for new data in the background, unless a check is already running. The check ends on
     * the main thread, so the other fragments that resume with the caller's start no second one.
     */
    fun refresh() {
        // Without a network nothing is marked running, so the next refresh tries again.
        if (running || !NetworkUtils.isNetworkAvailable(context)) {
            return
        }
        running = true
        // Network and database work must stay off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                update()
                // Runs only after update returns without an IOException, so a failed update also
                // skips the preload.
                preloadPt()
            } catch (e: IOException) {
                Log.w(TAG, "Data update failed: ${e.message}")
            } finally {
                // Cleared even when update throws, else no later refresh could start.
                withContext(Dispatchers.Main) { running = false }
            }
        }
    }

    /**
     * Loads the project just picked: its data update, then tells the project loader that it is
     * done, whatever came of it (without the server the app goes on with what it has).
     */
    fun loadProject() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                update()
            } catch (e: IOException) {
                Log.w(TAG, "Project load failed: ${e.message}")
            } finally {
                // Sent in finally so the project loader always hears back. The extra tells it
                // apart from a plain OTA broadcast.
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(OtaLoader.ACTION_OTA)
                    .putExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED_SUBPROJECT", true))
            }
        }
    }

    /**
     * Fetches the PT templates and deep links the data names ahead of the PT screens; the task
     * preloads again whenever the data version changes.
     */
    private fun preloadPt() {
        GOPTPreloadTask(context, ApiUrls.versionUrl(), BuildEnvironment.url(PTCore.getInstance().getConfig().apiBaseUrl),
            PT_PRELOAD_VERSION_KEY).run()
    }

    /**
     * Installs nothing when the version call fails, its body is not a whole number (e.g. "12a"),
     * or the server's version is not above the installed one. An IOException from the calls
     * reaches the caller.
     */
    private fun update() {
        val client = GCSyncService.getOkHttpClient(context)
        val latest = client.newCall(Request.Builder().url(ApiUrls.versionUrl()).build()).execute().use {
            if (it.isSuccessful) it.body?.string()?.trim()?.toIntOrNull() else null
        } ?: return
        // Example: installed 41, server 40 or 41 does nothing; server 42 installs version 42.
        if (latest <= dataVersion) {
            return
        }
        installData(client, latest)
        // The project's texts of that version, applied over the installed data.
        TextsOtaLoader(context, ApiUrls.scheduleZipUrl(), latest.toString(), MultiProjectManager.getProjectId()).load()
        // The main project's artwork of that version.
        MainProjectOtaLoader(context, String.format(Locale.US, ApiUrls.dataZipUrlForProject(), latest), latest.toString(),
            MultiProjectManager.getProjectId()).load()
    }

    private fun installData(client: OkHttpClient, latest: Int) {
        val preferences = EncryptedSharedPreferences("goevent", context)
        // Locale.US keeps the version's digits ASCII in the URL whatever the device's language.
        val url = String.format(Locale.US, ApiUrls.dataZipUrlTemplate(), latest)
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) return
            ZipInputStream(body.byteStream()).use { zip ->
                while (true) {
                    // A zip without the script entry installs nothing and leaves the stored
                    // version, so the next refresh fetches it again.
                    val entry = zip.nextEntry ?: return
                    if (entry.name == GOSQLiteProvider.SCRIPT) {
                        GOSQLiteProvider.getInstance(context).install(zip)
                        // Stored only after install returns. commit writes it before the texts and
                        // artwork loads start.
                        preferences.edit().putInt(DATA_VERSION_KEY, latest).commit()
                        return
                    }
                }
            }
        }
    }

    override fun flush(context: Context) {
    }

    companion object {
        private const val TAG = "UpdateManager"
        private const val DATA_VERSION_KEY = "data_version"
        private const val PT_PRELOAD_VERSION_KEY = "pt_preload_version"
        private var instance: UpdateManager? = null

        /**
         * Keeps the application context, never the caller's, so the singleton holds no activity.
         * Synchronized makes two first calls share one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): UpdateManager =
            instance ?: UpdateManager(context.applicationContext).also { instance = it }
    }
}
