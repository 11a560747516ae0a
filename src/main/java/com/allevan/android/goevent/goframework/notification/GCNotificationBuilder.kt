/*
 * Turns a push payload into a ContentNotification and hands it to a NotificationCallback. Type 0
 * is built straight from the payload; type 1 needs rich content, which fetchNotification downloads
 * with OkHttp from a URL made by buildRichUrl and parses with Gson into a list whose first element
 * is used. buildNotification runs that download on the calling thread, while
 * buildAsyncNotification runs it on the IO dispatcher in a coroutine under job, so its callback
 * may run on another thread after the method has returned.
 */
package com.allevan.android.goevent.goframework.notification

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.notification.model.notification.ContentNotification
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.payload.PushPayload
import okhttp3.Call
import okhttp3.Request
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.Locale

/**
 * Builds a notification from a push payload. Payloads of type 1 carry rich content that is
 * fetched from the alert API; payloads of type 0 are built directly.
 */
class GCNotificationBuilder(payload: PushPayload?) : NotificationBuilder<PushPayload>(payload) {

    /**
     * Parent of every coroutine started by buildAsyncNotification; nothing in this class cancels
     * it.
     */
    private val job = Job()

    // Used to turn the json array response into a list of GCAdvancedNotification
    private val listType: Type = object : TypeToken<List<GCAdvancedNotification>>() {}.type

    override fun buildNotification(context: Context, callback: NotificationCallback) {
        when (payload.type) {
            // Plain notification, no rich content
            0 -> callback.onNotificationReady(
                ContentNotification(payload.id, payload.message, payload.timestamp, true)
            )
            // Rich notification, fetched synchronously
            1 -> {
                val request = Request.Builder()
                    .url(buildRichUrl(GOLocaleManager.getOrCreate(context).languageIndex, payload.id))
                    .build()
                // Blocks the calling thread until the response arrives or fails; any exception in
                // the fetch yields null and so ends in onFailure.
                val notification = fetchNotification(GCSyncService.getOkHttpClient(context).newCall(request))
                if (notification != null) {
                    callback.onNotificationReady(
                        ContentNotification(payload.id, payload.message, payload.timestamp, notification, true)
                    )
                } else {
                    callback.onFailure(
                        NotificationCallback.Failure("Error fetching the notification rich content")
                    )
                }
            }
            else -> callback.onFailure(
                NotificationCallback.Failure("Cannot recognize notification type")
            )
        }
    }

    override fun buildAsyncNotification(context: Context, callback: NotificationCallback) {
        // Types other than 1 need no network, so they reuse the synchronous path, including its
        // failure for unrecognized types.
        if (payload.type != 1) {
            buildNotification(context, callback)
        } else {
            val request = Request.Builder()
                .url(buildRichUrl(GOLocaleManager.getOrCreate(context).languageIndex, payload.id))
                .build()
            // When no network is available, the callback is told so at once.
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The method returns before the fetch finishes; the result reaches the callback
                // later from an IO thread.
                GlobalScope.launch(job) {
                    withContext(Dispatchers.IO) {
                        GCSyncService.getOkHttpClient(context).newCall(request)
                        val notification =
                            fetchNotification(GCSyncService.getOkHttpClient(context).newCall(request))
                        if (notification != null) {
                            callback.onNotificationReady(
                                ContentNotification(payload.id, payload.message, payload.timestamp, notification, true)
                            )
                        } else {
                            callback.onFailure(
                                NotificationCallback.Failure(
                                    "Error fetching the notification rich content in an async manner"
                                )
                            )
                        }
                    }
                }.start()
            } else {
                callback.onFailure(NotificationCallback.Failure("No network to fetch the notification rich content"))
            }
        }
    }

    private fun fetchNotification(call: Call): GCAdvancedNotification? {
        return try {
            val response = call.execute()
            // A non-2xx status yields null, which callers report through onFailure.
            if (!response.isSuccessful) {
                return null
            }
            val body = response.body
            // The body is read as UTF-8 JSON and parsed as an array; a missing body or malformed
            // JSON throws and is caught below.
            val reader = InputStreamReader(body?.byteStream(), "UTF-8")
            val list: List<GCAdvancedNotification>? = createGsonBuilder().create().fromJson(reader, listType)
            body?.close()
            // Only the first element is used; an empty or null list counts as a failure.
            if (list != null && list.isNotEmpty()) list[0] else null
        } catch (e: Throwable) {
            null
        }
    }

    companion object {

        private const val API_KEY = "YOUR_API_KEY"

        /**
         * A null or empty id selects the list URL, formatted with langIndex and the key; otherwise
         * the detail URL gets id, langIndex and the key in that order. For id "42" and langIndex 3
         * the detail template receives 42, 3, API_KEY. Locale.ROOT keeps the number formatting
         * independent of the device locale.
         */
        fun buildRichUrl(langIndex: Int, id: String?): String =
            when (TextUtils.isEmpty(id)) {
                true -> String.format(Locale.ROOT, ApiUrls.instance.alertListUrl(), langIndex, API_KEY)
                false -> String.format(Locale.ROOT, ApiUrls.instance.alertDetailUrl(), id, langIndex, API_KEY)
            }
    }
}
