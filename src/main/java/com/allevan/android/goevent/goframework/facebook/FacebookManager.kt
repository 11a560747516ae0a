/*
 * Manages Facebook sign-in through the SDK's LoginManager, and collects the user's profile, music
 * likes and friends for analytics. A login call registers a LoginResultHandler on a lazily created
 * CallbackManager, and the host activity must forward its results through onActivityResult for the
 * handler to run. The first successful login with no stored id saves the user id in encrypted
 * preferences and starts a background FacebookSyncTask. That task makes blocking Graph API v5.0
 * requests and sends the parsed results to GOAnalyticsManager. Registered UserConnectionListeners
 * are told of connects and disconnects. logout clears the stored preferences, the SDK session and
 * the favorites user.
 */
package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.allevan.android.goevent.gcframework.util.ViewImageTarget
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.analytics.AnalyticsProvider
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.metrics.ViewMetric.AnalyticsEvent
import net.pelvevik.androidcolocator.metrics.ViewMetric.AnalyticsEvent.AnalyticsService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Locale

/**
 * Handles the Facebook login session and the retrieval of the user's profile data.
 * All user data is cleared with the method FacebookManager.logout()
 */
object FacebookManager {

    /**
     * When this is non-null at login success, it is passed as an extra to FavoritesSyncService;
     * when it is null, the service starts without the extra.
     */
    var statusReceiver: ResultReceiver? = null

    /**
     * Each listener gets onUserConnected or onUserNotConnected once when added, onUserConnected
     * after each handled login success, and onUserDisconnected on every logout with a non-null
     * context.
     */
    interface UserConnectionListener {
        fun onUserConnected(context: Context)

        fun onUserNotConnected(context: Context)

        fun onUserDisconnected(context: Context)
    }

    /**
     * Receives the outcome of one login attempt; the listener is the one passed to login or
     * loginWithPermissions.
     */
    interface SessionListener {
        fun onSessionStart(context: Context)

        fun onSessionReady(context: Context)

        fun onSessionFailed(context: Context)

        fun onSessionEnd(context: Context)
    }

    /**
     * Bound to the context and listener of one loginWithPermissions call. Each callback does
     * nothing when listener is null, so a successful login without a listener stores no id, starts
     * no sync and notifies nobody.
     */
    private class LoginResultHandler(private val context: Context,
                                     private val listener: PendingSessionListener?) : FacebookCallback<LoginResult> {

        override fun onSuccess(loginResult: LoginResult) {
            if (listener != null) {
                // A pending flag set before success turns the success into onSessionFailed and
                // clears the flag; none of the follow-up work below runs.
                if (listener.pending) {
                    listener.pending = false
                    notifySessionFailed(context, listener)
                } else {
                    GOAnalyticsManager.from(context).trackEvent(
                            AnalyticsEvent.loggedIn(AnalyticsService.FACEBOOK.authenticatorName))
                    notifySessionEnd(context, listener)

                    // Only a login with no stored id writes the id and starts fetching, so later
                    // logins skip the profile, music and friends sync until logout clears the id.
                    if (hasNoFacebookId(context)) {
                        val preferences = EncryptedSharedPreferences(PrefKeys.facebookKey(), context)
                        preferences.putString("id", AccessToken.getCurrentAccessToken()!!.userId)
                        syncTask = FacebookSyncTask()
                        syncTask?.execute(context)
                    }

                    // Favorites sync runs on every handled success when the feature_fav_sync
                    // config flag is true, whether or not the Facebook sync ran.
                    if (AppConfig.getInstance(context).getBoolean("feature_fav_sync")) {
                        val intent = Intent(context, FavoritesSyncService::class.java)
                        if (statusReceiver != null) {
                            intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", statusReceiver)
                        }
                        context.startService(intent)
                    }
                    notifyUserConnected(context)
                }
            }
        }

        /**
         * A cancel clears any pending flag and reports onSessionStart whatever the login state is.
         */
        override fun onCancel() {
            if (listener != null) {
                if (listener.pending) {
                    listener.pending = false
                }
                if (isLoggedIn()) {
                    notifySessionStart(context, listener)
                } else {
                    notifySessionStart(context, listener)
                }
            }
        }

        /**
         * On error, a user who is still logged in gets onSessionStart; otherwise the listener gets
         * onSessionReady and the stored data is cleared by logout.
         */
        override fun onError(exception: FacebookException) {
            if (listener != null) {
                if (isLoggedIn()) {
                    notifySessionStart(context, listener)
                } else {
                    logoutAndNotifySessionReady(context, listener)
                }
            }
        }
    }

    private val TAG = FacebookManager::class.java.simpleName
    private val READ_PERMISSIONS = listOf("public_profile", "user_friends", "email", "user_likes", "user_gender", "user_age_range")

    /**
     * This is a set, so adding the same listener twice keeps one entry. add and remove mutate it
     * under the object lock, and the iterations in logout and notifyUserConnected are synchronized
     * on the same lock.
     */
    private val connectedListeners = mutableSetOf<UserConnectionListener>()
    /**
     * A single instance serves both loginWithPermissions and onActivityResult, so the results
     * forwarded by the activity reach the callbacks registered on it.
     */
    private val callbackManagerLazy = lazy { CallbackManager.Factory.create() }

    /**
     * Holds the most recently started sync; each new sync replaces it.
     */
    private var syncTask: FacebookSyncTask? = null

    /**
     * Runs the blocking executeAndWait requests off the caller's thread.
     */
    private class FacebookSyncTask : AsyncTask<Context, Void, Context>() {

        /**
         * The task does nothing if no context is passed or the token is gone by the time it runs.
         * Otherwise it fetches the profile, then music, then friends, one after another.
         */
        override fun doInBackground(vararg params: Context): Context? {
            val context = params.getOrNull(0)

            if (context != null) {
                if (isLoggedIn()) {
                    fetchProfile(context)
                    fetchMusic(context)
                    fetchFriends(context)
                }
            }

            return context
        }
    }

    /**
     * A null view does nothing. Both sizes default to fb_bar_size, so a 48px dimension gives
     * width=48&height=48.
     */
    fun loadProfilePicture(view: ImageView?, @DimenRes widthRes: Int = R.dimen.fb_bar_size, @DimenRes heightRes: Int = R.dimen.fb_bar_size) {
        view?.let {
            // The dimension resources are read as pixel sizes for the width and height query
            // values. With no stored id the path segment is empty.
            val url = String.format(Locale.US, "https://graph.facebook.com/%s/picture?width=%d&height=%d",
                    EncryptedSharedPreferences(PrefKeys.facebookKey(), view.context).getString("id", ""),
                    view.resources.getDimensionPixelSize(widthRes), view.resources.getDimensionPixelSize(heightRes))
            // The image is loaded through GOImageManager's Glide path into a ViewImageTarget.
            GOImageManager.getInstance(view.context).loadGlideImage(url, view, ViewImageTarget(view.context))
        }
    }

    /**
     * Any current token counts as logged in, even an expired one; isTokenExpired checks expiry
     * separately.
     */
    fun isLoggedIn(): Boolean {
        return AccessToken.getCurrentAccessToken() != null
    }

    /**
     * Assumes a current token exists, as isLoggedIn() checks. The result is true only once the
     * current time is past the token's expiry.
     */
    fun isTokenExpired(): Boolean {
        return Date().compareTo(AccessToken.getCurrentAccessToken().expires) > 0
    }

    /**
     * Checks only whether the key is present, so a stored empty id still counts as having an id.
     */
    fun hasNoFacebookId(context: Context): Boolean {
        return !EncryptedSharedPreferences(PrefKeys.facebookKey(), context).contains("id")
    }

    /**
     * Reports the current state to the new listener at once, so it needs no separate isLoggedIn
     * check.
     */
    @JvmStatic
    @Synchronized
    fun addConnectionListener(context: Context, listener: UserConnectionListener) {
        connectedListeners.add(listener)
        val loggedIn = isLoggedIn()
        if (loggedIn) {
            listener.onUserConnected(context)
        } else if (!loggedIn) {
            listener.onUserNotConnected(context)
        }
    }

    @Synchronized
    fun removeConnectionListener(listener: UserConnectionListener) {
        connectedListeners.remove(listener)
    }

    /**
     * Logs in with the read permissions when there is no current access token.
     *
     * @param activity Activity to hold the requests
     * @param listener Listener to be notified of the session state
     */
    fun login(activity: FragmentActivity, listener: PendingSessionListener?) =
            loginWithPermissions(activity, true, listener)

    /**
     * Logs in with the read permissions when there is no current access token.
     * When requestPermissions is false, no login is attempted and the user is logged out instead.
     *
     * @param activity           Activity to hold the requests
     * @param requestPermissions Whether or not to make requests to Facebook for permissions
     * @param listener           Listener to be notified of the session state
     */
    fun loginWithPermissions(activity: FragmentActivity, requestPermissions: Boolean, listener: PendingSessionListener?) {
        // Do we have an existing session ?
        val accessToken = AccessToken.getCurrentAccessToken()
        // Three outcomes: an existing token gives onSessionEnd, requestPermissions set to false
        // gives onSessionReady plus logout, and otherwise an interactive login is started.
        if (accessToken == null) {
            // No, we haven't, check we are allowed to try logging in
            if (requestPermissions) {
                try {
                    // A new handler is registered for each attempt on the shared CallbackManager.
                    // If starting the login throws, the listener gets onSessionReady and the user
                    // is logged out.
                    LoginManager.getInstance().registerCallback(callbackManagerLazy.value, LoginResultHandler(activity, listener))
                    LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS)
                } catch (e: Exception) {
                    logoutAndNotifySessionReady(activity, listener)
                }

            } else {
                // Not allowed to try logging in. End here as we failed.
                logoutSynchronized(activity, listener)
            }
        } else {
            // Yes, we have an existing session
            notifySessionEnd(activity, listener)
        }
    }

    /**
     * Notifies the listener that the session is ready, then logs the user out.
     *
     * @param listener Listener to be notified when the session is ready
     */
    private fun logoutAndNotifySessionReady(context: Context, listener: SessionListener?) {
        // The listener hears onSessionReady before logout sends onUserDisconnected to the
        // connection listeners.
        listener?.onSessionReady(context)
        logout(context)
    }

    /**
     * Notifies the listener that the session is ready, then logs the user out.
     *
     * @param listener Listener to be notified when the session is ready
     */
    @Synchronized
    private fun logoutSynchronized(context: Context, listener: SessionListener?) {
        // Same sequence as logoutAndNotifySessionReady, but run under the object lock; logout
        // takes the same lock, which is reentrant.
        listener?.onSessionReady(context)
        logout(context)
    }

    /**
     * This will clear the Facebook user data stored locally and log the user out
     *
     * @param context Context used to clear the stored data; nothing is done when null
     */
    @Synchronized
    fun logout(context: Context?) {
        // A null context does nothing, not even the SDK logout.
        context?.let {
            // Logout the favorites manager
            val favoritesManager = FavoritesManager.getInstance(context)
            // Clearing these preferences removes the stored id, so the next successful login
            // counts as first again and starts a new sync.
            EncryptedSharedPreferences(PrefKeys.facebookKey(), it).edit().clear().apply()
            LoginManager.getInstance().logOut()
            favoritesManager.clearUser()

            // Listeners are told only after the stored data, the SDK session and the favorites
            // user are cleared.
            connectedListeners.forEach {
                it.onUserDisconnected(context)
            }
        }
    }

    /**
     * @return Returns a Facebook GET request (Graph API v5.0) for the provided graphPath.
     */
    private fun newGraphRequest(parameters: Bundle, graphPath: String?): GraphRequest {
        // Builds a GET with no callback and a fixed API version; it is meant for executeAndWait on
        // the current token.
        return GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters, HttpMethod.GET, null, "v5.0")
    }

    /**
     * Blocking call; a Graph error means nothing is stored or sent.
     */
    private fun fetchProfile(context: Context) {
        val accessToken = AccessToken.getCurrentAccessToken()
        val parameters = bundleOf(
                "fields" to "id,name,email,gender,age_range",
                "access_token" to accessToken!!.token
        )

        val response = newGraphRequest(parameters, "me").executeAndWait()
        if (response.error == null) {
            val res = response.jsonObject

            val analyticsBundle = Bundle()
            try {
                val preferences = EncryptedSharedPreferences(PrefKeys.facebookKey(), context)
                try {
                    // Each field is parsed in its own try block, so a missing field skips only
                    // itself. The id also sets the analytics name to fb_ followed by the id.
                    val facebookId = res.getString("id")
                    analyticsBundle.putString("user_facebook_id", facebookId)
                    GOAnalyticsManager.from(context).trackName(String.format(Locale.US, "fb_%s", facebookId))
                } catch (ignored: JSONException) {
                }

                try {
                    // getJSONObject throws when age_range is absent, which skips both the stored
                    // and the tracked age range. A missing min or max leaves an empty string for
                    // ageBound to format into "%s-%s".
                    val ageRange = res.getJSONObject("age_range")
                    var minimumAgeS = ""
                    var maximumAgeS = ""
                    if (ageRange != null && ageRange.has("min")) {
                        minimumAgeS = ageRange.optInt("min").toString()
                    }
                    if (ageRange != null && ageRange.has("max")) {
                        maximumAgeS = ageRange.optInt("max").toString()
                    }
                    val ageRangeStr = String.format(Locale.US, "%s-%s", GOAnalyticsManager.ageBound(minimumAgeS), GOAnalyticsManager.ageBound(maximumAgeS))
                    preferences.putString("user_age_range", ageRangeStr)
                    analyticsBundle.putString("user_age_range", ageRangeStr)
                } catch (ignored: JSONException) {
                }

                try {
                    // optString gives an empty string when gender is absent, so a gender value is
                    // always stored and sent.
                    val gender = res.optString("gender")
                    preferences.putString("user_gender", gender)
                    analyticsBundle.putString("user_gender", gender)
                } catch (ignored: JSONException) {
                }

                try {
                    // If email is missing, getString throws before name is added, so neither is
                    // sent.
                    analyticsBundle.putString("user_email", res.getString("email"))
                    analyticsBundle.putString("user_name", res.getString("name"))
                } catch (ignored: JSONException) {
                }

            } catch (ignored: JSONException) {
            }

            // The bundle goes to the Segment provider even if every field was skipped.
            GOAnalyticsManager.from(context).sendBundleTo(analyticsBundle, AnalyticsProvider.ProviderType.SEGMENT)

        }
    }

    private fun fetchFriends(context: Context) {
        // The friends list is requested 1000 entries per page, with only ids.
        val parameters = bundleOf("limit" to 1000, "fields" to "id")
        val request = newGraphRequest(parameters, "/me/friends")
        var response: GraphResponse?
        var currentRequest: GraphRequest? = request
        val fbFriends = JSONArray()
        do {
            response = currentRequest?.executeAndWait()

            if (response != null && response.error == null) {
                val res = response.jsonObject

                try {
                    val data = res?.getJSONArray("data")
                    if (data != null) {
                        val count = data.length()
                        for (i in 0 until count) {
                            fbFriends.put(data.get(i))
                        }
                    }

                    // The next-page request is null after the last page, which ends the loop. A
                    // Graph error or JSON failure also stops the loop, keeping the friends
                    // collected so far.
                    currentRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT)

                } catch (ignored: JSONException) {
                    currentRequest = null
                }

            } else {
                currentRequest = null
            }
        } while (currentRequest != null)

        try {
            val friendsList = arrayListOf<String>()
            for (i in 0 until fbFriends.length()) {
                // An entry with no id throws and abandons the whole conversion, so nothing is
                // tracked.
                val fbFriend = fbFriends.getJSONObject(i)
                friendsList.add(fbFriend.getString("id"))
            }
            // Sends the ids to trackCustom with a count of 10, the per-item key pattern and the
            // total key.
            GOAnalyticsManager.from(context).trackCustom(friendsList, 10, "user_friends_list%d", "user_friends_number")
        } catch (ignored: JSONException) {
        }
    }

    /**
     * Unlike fetchFriends, this reads only the first page of up to 1000 likes.
     */
    private fun fetchMusic(context: Context) {
        val parameters = bundleOf("limit" to 1000, "fields" to "id,name,category")
        val response = newGraphRequest(parameters, "/me/music").executeAndWait()
        if (response.error == null) {

            // Prepare to parse the resulting Music list
            val jsonString = response.jsonObject.toString()
            val fbMusicsStr = arrayListOf<String>()

            try {
                val json: JSONObject
                var fbBands: JSONArray
                json = JSONObject(jsonString)

                // Parse Musician/Band Likes
                fbBands = json.getJSONArray("data")
                val countBands = fbBands.length()
                // Only keep the Musician/band category
                for (i in 0 until countBands) {
                    val fbBand = fbBands.getJSONObject(i)
                    // Category matching ignores case. For example,
                    // {"id":"12","name":"X","category":"musician/band"} adds "12:X".
                    if ("Musician/band".equals(fbBand.optString("category"), ignoreCase = true)) {
                        fbMusicsStr.add(fbBand.getString("id") + ":" + fbBand.getString("name"))
                    }
                }
            } catch (ignored: Exception) {}

            // Any exception while parsing stops at that entry, but entries already collected are
            // still tracked, with a count of 20.
            GOAnalyticsManager.from(context).trackCustom(fbMusicsStr, 20, "user_bands_likes%d", "user_bands_number")
        }
    }

    //**********************************************************************************************
    // Session listeners
    //**********************************************************************************************

    @Synchronized
    private fun notifySessionStart(context: Context, listener: SessionListener?) {
        listener?.onSessionStart(context)
    }

    @Synchronized
    private fun notifySessionEnd(context: Context, listener: SessionListener?) {
        listener?.onSessionEnd(context)
    }

    @Synchronized
    private fun notifySessionFailed(context: Context, listener: SessionListener?) {
        listener?.onSessionFailed(context)
    }

    @Synchronized
    private fun notifyUserConnected(context: Context) {
        // Callbacks run while holding the object lock, the same lock used by add and remove.
        connectedListeners.forEach {
            it.onUserConnected(context)
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; otherwise LoginResultHandler never
     * receives the login outcome.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManagerLazy.value.onActivityResult(requestCode, resultCode, data)
    }

    fun initSdk(context: Context) {
        // The application id is set before sdkInitialize, and both must run before any login or
        // Graph request.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        FacebookSdk.sdkInitialize(context)
    }

    abstract class PendingSessionListener : SessionListener {
        /**
         * If this is true when a login succeeds, the success is reported as failure. Success and
         * cancel clear it; error leaves it set.
         */
        var pending: Boolean = false
    }
}
