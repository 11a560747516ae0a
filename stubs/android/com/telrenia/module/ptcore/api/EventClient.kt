// Stand-in for the PT platform SDK (not served here): its client of the PT event backend. It
// registers the attendee the registration page names, keeps that attendee, and reads the
// attendee's tags, all against the backend at the app's PT base URL (BuildEnvironment moves it
// onto the local server).
package com.telrenia.module.ptcore.api

import android.content.Context
import com.telrenia.module.ptcore.PTUser
import com.telrenia.module.ptcore.Transport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import net.pelvevik.androidcolocator.qr.QrProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.Date

class EventClient(
    context: Context,
    private val apiBaseUrl: String,
    private val brandId: String,
    private val eventId: String,
    private val transport: Transport,
    private val tokenProvider: QrProvider?,
) {
    private val prefs = context.getSharedPreferences("pt_event_client", Context.MODE_PRIVATE)
    private val client = OkHttpClient()
    private var tags: List<String>? = null

    private fun attendeeUrl(attendeeId: String) =
        BuildEnvironment.url("${apiBaseUrl}brand/$brandId/event/$eventId/attendee/$attendeeId")

    suspend fun getQrCode(): String = tokenProvider?.getQrCode() ?: ""

    /** The registered attendee, or null before registration. */
    fun currentUser(): PTUser? = prefs.getString("attendee", null)?.let { PTUser(attendeeUrl(it)) }

    /** Registers the attendee with the backend and keeps it as the current user. */
    suspend fun registerAttendee(attendeeId: String, jwtToken: String?, expiresOn: Date?) = withContext(Dispatchers.IO) {
        val body = JSONObject().put("attendeeId", attendeeId).put("qrCode", getQrCode())
            .put("expiresOn", expiresOn?.time).toString()
        val request = Request.Builder().url(attendeeUrl(attendeeId))
            .header("DeviceId", transport.getDeviceId())
            .apply { jwtToken?.let { header("Authorization", "Bearer $it") } }
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { if (!it.isSuccessful) throw IOException("Registration failed: ${it.code}") }
        prefs.edit().putString("attendee", attendeeId).apply()
        tags = null
    }

    /** The current attendee's tags; kept after the first read unless [forceRefresh]. */
    suspend fun fetchTags(forceRefresh: Boolean): List<String> = withContext(Dispatchers.IO) {
        val attendee = prefs.getString("attendee", null) ?: return@withContext emptyList<String>()
        tags?.takeUnless { forceRefresh }?.let { return@withContext it }
        val request = Request.Builder().url(attendeeUrl(attendee) + "/tags").build()
        val fetched = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@use emptyList<String>()
            val array = JSONArray(response.body?.string() ?: "[]")
            List(array.length()) { array.getString(it) }
        }
        fetched.also { tags = it }
    }
}
