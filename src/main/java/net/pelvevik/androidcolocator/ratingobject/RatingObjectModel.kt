package net.pelvevik.androidcolocator.ratingobject

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.rating.Rating
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.concurrent.thread

/**
 * The rating of one object (its [objectType] and [objectId]): sends the user's stars to the
 * ratings backend, which answers the object's new average.
 */
class RatingObjectModel(context: Context, val objectType: Int, val objectId: Int) {

    /**
     * The client comes from GCSyncService, so rating calls use the same client setup as that
     * service.
     */
    private val client = GCSyncService.getOkHttpClient(context)

    /** The object's rating as last answered, or null before the user rates it. */
    var rating: Rating? = null
        private set

    /**
     * Posts [stars] off the main thread; [onRated] gets the new rating on the main thread, or
     * null when the backend could not be reached or refused it.
     */
    fun rate(stars: Int, onRated: (Rating?) -> Unit) {
        // Stars go to the backend exactly as passed; no range is enforced here.
        val body = JsonObject().apply {
            addProperty("object_type", objectType)
            addProperty("object_id", objectId)
            addProperty("rating", stars)
        }.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(ApiUrls.getRatingsAddUrl()).post(body).build()
        // execute() blocks, so each call to rate gets its own worker thread, never the main
        // thread.
        thread {
            val answer = try {
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // A missing body, bad JSON or a missing average or count throws and is
                        // caught below, giving null.
                        val json = JsonParser.parseString(response.body!!.string()).asJsonObject
                        Rating(json.get("average").asFloat, json.get("count").asInt)
                    } else null
                }
            } catch (e: Exception) {
                // A failed connection and a malformed answer both end here as null, the same as a
                // refused request.
                null
            }
            // rating is only written here on the main thread, and a null answer keeps the last
            // good rating.
            Handler(Looper.getMainLooper()).post {
                if (answer != null) rating = answer
                onRated(answer)
            }
        }
    }
}
