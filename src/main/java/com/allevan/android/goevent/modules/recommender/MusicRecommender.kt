package com.allevan.android.goevent.modules.recommender

import android.content.Context
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import okhttp3.Request
import java.io.IOException
import java.util.Locale

/** Reads the user's music recommendations from the recommender backend. */
object MusicRecommender {

    /**
     * The recommendations of user [upid], each matched to the festival's artist of its id; null when
     * they cannot be had. Blocks: call it off the main thread.
     */
    @JvmStatic
    fun recommendations(context: Context, upid: Int): MusicRecommendations? = try {
        // Locale.US formats the user id with ASCII digits whatever the device language.
        val url = String.format(Locale.US, ApiUrls.instance.userRecommendationsUrl, upid)
        // use closes the response even when parsing throws. The body of an unsuccessful status is
        // dropped, so null is returned.
        GCSyncService.getOkHttpClient(context).newCall(Request.Builder().url(url).build()).execute().use { response ->
            response.body?.string()?.takeIf { response.isSuccessful }?.let { body ->
                val database = GOSQLiteProvider.getInstance(context).getDatabase()
                // The deserializer gets the database so it can match each recommendation to its
                // artist.
                GsonBuilder().registerTypeAdapter(MusicRecommendation::class.java, MusicRecommendation.CustomDeserializer(database))
                    .create().fromJson(body, MusicRecommendations::class.java)
            }
        }
    } catch (e: IOException) {
        // A network failure gives null. Other exceptions still propagate.
        null
    } catch (e: JsonParseException) {
        // A malformed body also gives null.
        null
    }
}
