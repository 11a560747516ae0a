/*
 * Downloads a JSON config with OkHttp, while CachedJsonFetcher stores the first body under the url
 * as given, so later fetches for that url skip the network.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import net.pelvevik.androidcolocator.bindings.BuildEnvironment

class PTRemoteTemplateFetcher(private val url: String): CachedJsonFetcher(url) {

    private val client by lazy { OkHttpClient() }

    /**
     * execute blocks the thread, so the request runs on the IO dispatcher.
     */
    override suspend fun loadConfig(): String = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(BuildEnvironment.url(url))
            .build()
        // A non-2xx status or a null body throws IOException before CachedJsonFetcher stores
        // anything, so the next fetch retries the download.
        client
            .newCall(request)
            .execute()
            .use { response ->
                if (!response.isSuccessful) throw IOException("Failed to download remote template: $response")
                response.body?.string() ?: throw IOException("Empty response body: $response")
            }
    }


    override fun describeContents(): Int = 0

    /**
     * Only the url is parcelled, so the restored fetcher finds the same cache entry.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) =
        parcel.writeString(url)

    companion object CREATOR : Parcelable.Creator<PTRemoteTemplateFetcher> {
        override fun createFromParcel(parcel: Parcel): PTRemoteTemplateFetcher =
            PTRemoteTemplateFetcher(parcel.readString())

        override fun newArray(size: Int): Array<PTRemoteTemplateFetcher?> = arrayOfNulls(size)
    }
}
