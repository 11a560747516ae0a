/*
 * Manages the Spotify access tokens kept in encrypted preferences: it builds a client-credentials
 * token request, builds bearer-authorized requests, checks stored expiry times and refreshes the
 * user access token on a background task. requestAccessToken reads the stored refresh token and
 * hands it to SpotifyTokenTask, which posts it to the refresh URL off the main thread.
 * onPostExecute then stores the new access token, an expiry five minutes early and any new refresh
 * token, and reports to the callback. Every read and write uses the same preferences name, so the
 * expiry checks see what the task stored.
 */
package net.pelvevik.androidcolocator.spotify

import android.content.Context
import android.os.AsyncTask
import android.util.Base64
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.Locale

internal object SpotifyTokens {

    @JvmStatic
    fun requestAccessToken(context: Context, callback: SpotifyHelper.SpotifyCallback?) {
        // Locale.US keeps the formatted URL the same whatever the device locale is.
        val url = String.format(Locale.US, ApiUrls.instance.getSpotifyRefreshUrl(), "vancouverpride-2021")
        // If no refresh token is stored, tokenValue is null, so the task makes no network call and
        // the callback gets onFailure.
        val task = SpotifyTokenTask(context, url, "refresh_token", getRefreshToken(context), callback)
        task.execute()
    }

    private fun getRefreshToken(context: Context): String? {
        return EncryptedSharedPreferences("goevent", context).getString(PrefKeys.spotifyRefreshTokenKey(), null)
    }

    /**
     * Prefers the user access token and falls back to the client token, so a signed-in user's
     * token wins whenever both are stored.
     */
    private fun getAccessToken(context: Context): String? {
        val preferences = EncryptedSharedPreferences("goevent", context)
        var accessToken = preferences.getString(PrefKeys.spotifyAccessTokenKey(), null)
        if (accessToken == null) {
            accessToken = preferences.getString(PrefKeys.spotifyClientAccessTokenKey(), null)
        }
        return accessToken
    }

    @JvmStatic
    fun buildTokenRequest(): Request {
        val authRequestBuilder = Request.Builder().url("https://accounts.spotify.com/api/token")
        // This is the client-credentials grant, with the app identified by a Basic Authorization
        // header rather than by form fields.
        val formBody = FormBody.Builder().add("grant_type", "client_credentials").build()
        val authString = "YOUR_SPOTIFY_CLIENT_ID:YOUR_SPOTIFY_CLIENT_SECRET"
        // NO_WRAP keeps the Base64 text on one line, because a line break inside a header value
        // makes the header invalid.
        val encodedString = Base64.encodeToString(authString.toByteArray(), Base64.NO_WRAP)
        val authHeaderValue = String.format("Basic %s", encodedString)
        authRequestBuilder.post(formBody).addHeader("Authorization", authHeaderValue)
        return authRequestBuilder.build()
    }

    @JvmStatic
    fun buildAuthorizedRequest(url: String, context: Context): Request.Builder {
        val request = Request.Builder().url(url)
        // header() replaces any Authorization header already on the builder; the caller still
        // picks the HTTP method and calls build().
        val bearerHeaderValue = String.format("Bearer %s", getAccessToken(context))
        request.header("Authorization", bearerHeaderValue)
        return request
    }

    @JvmStatic
    fun isRefreshDue(context: Context): Boolean {
        val preferences = EncryptedSharedPreferences("goevent", context)
        val storedRefreshToken = preferences.getString(PrefKeys.spotifyRefreshTokenKey(), null)
        // Without a refresh token no refresh is possible, so this reports not due rather than due.
        if (storedRefreshToken == null || storedRefreshToken.isEmpty()) return false

        val now = System.currentTimeMillis()
        // A missing expiry reads as 0, so a stored refresh token with no expiry is due at once.
        val expirationTime = preferences.getLong(PrefKeys.spotifyTokenExpirationKey(), 0)
        return now >= expirationTime
    }

    @JvmStatic
    fun isClientTokenValid(context: Context): Boolean {
        val sharedPreferences = EncryptedSharedPreferences("goevent", context)
        val now = System.currentTimeMillis()
        val expirationTime = sharedPreferences.getLong(PrefKeys.spotifyClientTokenExpirationKey(), 0)
        return now < expirationTime
    }

    @JvmStatic
    fun isUserTokenValid(context: Context): Boolean {
        val sharedPreferences = EncryptedSharedPreferences("goevent", context)
        val now = System.currentTimeMillis()
        // This reads the same expiry key as isRefreshDue, so once a refresh token is stored this
        // is exactly the opposite of that check.
        val expirationTime = sharedPreferences.getLong(PrefKeys.spotifyTokenExpirationKey(), 0)
        return now < expirationTime
    }

    class SpotifyTokenTask(private val context: Context, private val url: String, private val fieldName: String, private val tokenValue: String?, private val callback: SpotifyHelper.SpotifyCallback?) : AsyncTask<Void, Void, JSONObject>() {

        /**
         * Any exception, a failed status or a body that does not parse ends in null, which
         * onPostExecute reports as a failure.
         */
        override fun doInBackground(vararg params: Void?): JSONObject? {
            if (tokenValue != null) {
                // The form has a single field, so fieldName and tokenValue decide the whole
                // request body.
                val httpBody = FormBody.Builder().add(fieldName, tokenValue).build()
                val request = Request.Builder().url(url).post(httpBody).build()
                try {
                    val client = OkHttpClient()
                    val response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        return JSONObject(response.body?.string())
                    } else {
                        val message = "Response unsuccesful " + response.code + " : " + response.message + "}"
                    }
                } catch (exception: Exception) {
                }
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground, so the preference writes and the callback
         * happen there.
         */
        override fun onPostExecute(responseBody: JSONObject?) {
            super.onPostExecute(responseBody)
            if (responseBody == null) {
                callback?.onFailure()
                return
            }

            // Success is judged only by whether access_token was read; if that read throws, the
            // value stays empty and the callback gets onFailure.
            var accessTokenValue = ""
            try {
                accessTokenValue = responseBody.getString("access_token")
                val expiresIn = responseBody.getLong("expires_in")
                val fiveMinutes = (1000 * 60 * 5)
                // With expires_in 3600 the stored time is now + 3,600,000 − 300,000 ms, which is
                // 55 minutes ahead, so the expiry checks trip five minutes before the server's
                // expiry.
                val refreshTime = System.currentTimeMillis() + (expiresIn * 1000) - fiveMinutes
                val preferences = EncryptedSharedPreferences("goevent", context)
                preferences.putString(PrefKeys.spotifyAccessTokenKey(), accessTokenValue)
                preferences.putLong(PrefKeys.spotifyTokenExpirationKey(), refreshTime)
                // The stored refresh token is replaced only when the response includes one;
                // otherwise the old one is kept for the next refresh.
                if (responseBody.has("refresh_token")) {
                    preferences.putString(PrefKeys.spotifyRefreshTokenKey(), responseBody.getString("refresh_token"))
                }
            } catch (exception: Exception) {
            }

            if (callback != null) {
                if (accessTokenValue.isEmpty()) {
                    callback.onFailure()
                } else {
                    callback.onSuccess()
                }
            }
        }

        companion object {
            private val TAG = SpotifyTokenTask::class.simpleName
        }
    }
}
