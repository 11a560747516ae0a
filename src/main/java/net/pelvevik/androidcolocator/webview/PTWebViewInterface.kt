/*
 * Bridges a registration web page to the event client. The page's script calls sendDataToPTWebView
 * with a JSON message, and the method returns at once while the work runs on an IO coroutine. Only
 * messages of type PTData that carry both a QR code and an attendee id are acted on. For those,
 * the QR code goes to the configured token provider when it is a PTWebViewQrProvider, the attendee
 * is registered and tags are fetched. The callback then receives the result on the main thread.
 * Every failure is logged and never rethrown, so the page gets no error back.
 */
package net.pelvevik.androidcolocator.webview

import android.webkit.JavascriptInterface
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.EventClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.logging.logDebug
import net.pelvevik.androidcolocator.logging.logError
import net.pelvevik.androidcolocator.logging.logInfo
import net.pelvevik.androidcolocator.registration.PTWebRegData
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The callback is always invoked on the main dispatcher, so it can touch views directly.
 */
class PTWebViewInterface(private val eventClient: EventClient, private val callback: (PTWebRegData) -> Unit) {

    /** Expiry text is read as UTC, "2024-01-01T10:00:00Z" with a literal Z. */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JavascriptInterface
    fun sendDataToPTWebView(json: String?) {
        // Only the length is logged, so the QR code and token stay out of the log.
        this.logDebug("WebReg JSON received, length: ${json?.length ?: 0}")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Null, empty or unparsable text gives null here; the !! then throws, and the
                // Throwable branch below logs it.
                val messageJson = json.parseJson()!!
                // Messages of any other type, or with no Type, are dropped without a log entry.
                if (messageJson.has("Type") && messageJson.getString("Type") == "PTData") {
                    val data = messageJson.getJSONObject("Data")

                    // A missing QrCode or AttendeeId makes getString throw a JSONException, which
                    // is logged by the first catch.
                    val qrCode = data.getString("QrCode")
                    val attendeeId = data.getString("AttendeeId")

                    val jwtToken = if (data.has("JwtToken")) data.getString("JwtToken") else null
                    val jwtExpiresOn = if (data.has("JwtTokenExpiresOn")) data.getString("JwtTokenExpiresOn") else null

                    // Text that does not match dateFormat throws a ParseException, which aborts
                    // the whole registration through the Throwable catch.
                    val jwtExpDate = jwtExpiresOn?.let { dateFormat.parse(it) }

                    if (qrCode.isPresent() && attendeeId.isPresent()) {
                        val tokenProvider = PTCore.getInstance().getConfig().getTokenProvider()

                        if (tokenProvider is PTWebViewQrProvider) {
                            tokenProvider.newQr(qrCode)
                        }

                        this.logDebug("Jwt token present: ${jwtToken != null}, jwt expiration: $jwtExpDate")

                        eventClient.registerAttendee(attendeeId, jwtToken, jwtExpDate)
                        val tags = eventClient.fetchTags(true)

                        this.logDebug("Fetched tags: $tags")

                        GlobalScope.launch(Dispatchers.Main) {
                            callback(PTWebRegData(qrCode, attendeeId, 0, jwtToken = jwtToken, jwtTokenExpiresOn = jwtExpDate))
                        }
                    } else {
                        this.logInfo("Reg triggered, data empty")
                    }
                }
            } catch (ex: JSONException) {
                this.logError(ex, "Failed to parse webreg data")
            } catch (ex: Throwable) {
                this.logError(ex, "Error during webreg process:\n ${ex.localizedMessage}")
            }
        }
    }

    private fun String?.parseJson() : JSONObject? {
        try {
            if (this.isNullOrEmpty()) return null
            return JSONObject(this)
        } catch (ex: Exception) { this@PTWebViewInterface.logError(ex) }
        return null
    }

    /**
     * org.json's getString returns the text "null" for a JSON null, so that text counts as absent,
     * the same as a real null.
     */
    private fun String?.isPresent() = !(this == null || this == "null")

}
