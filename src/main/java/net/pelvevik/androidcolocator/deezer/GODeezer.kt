package net.pelvevik.androidcolocator.deezer

import android.content.Context
import com.allevan.android.goevent.gcframework.util.GCSyncService
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/** The app's access to Deezer's public API, through the build's backend setting. */
class GODeezer private constructor(context: Context) {

    private val client = GCSyncService.getOkHttpClient(context)

    /** The JSON object at [url] of the Deezer API, or null when it cannot be had. */
    fun request(url: String): JSONObject? = try {
        client.newCall(Request.Builder().url(BuildEnvironment.url(url)).build()).execute().use { response ->
            response.body?.string()?.takeIf { response.isSuccessful }?.let { JSONObject(it) }
        }
    } catch (e: IOException) {
        null
    } catch (e: JSONException) {
        null
    }

    companion object {
        @JvmStatic
        fun from(context: Context): GODeezer = GODeezer(context.applicationContext)
    }
}
