package com.allevan.android.goevent.gcframework.util

import android.app.IntentService
import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Base of the services that sync with the backend off the main thread, one intent at a time;
 * they share the app's HTTP client.
 */
@Suppress("DEPRECATION")
abstract class GCSyncService(name: String?) : IntentService(name) {

    protected var client: OkHttpClient? = null

    override fun onCreate() {
        super.onCreate()
        client = getOkHttpClient(this)
    }

    companion object {
        private var sharedClient: OkHttpClient? = null

        /** The app's HTTP client, with the timeouts every backend call uses. */
        @JvmStatic
        @Synchronized
        fun getOkHttpClient(context: Context): OkHttpClient =
            sharedClient ?: OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
                .also { sharedClient = it }
    }
}
