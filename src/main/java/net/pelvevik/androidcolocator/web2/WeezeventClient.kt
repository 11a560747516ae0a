/*
 * Keeps one shared client for a remote account service. It stores a session id and an access token
 * in encrypted preferences and loads them back at construction. It then uses HTTPS form posts to
 * report the user's total balance to registered listeners. A login web page leaves a session
 * cookie, which loadSessionFromCookies reads and swaps for an access token before balances are
 * fetched. A failed balance call triggers one session refresh and one retry. Requests run in
 * coroutines on the IO dispatcher under a replaceable parent job, and most listener callbacks are
 * delivered on the main dispatcher.
 */
package net.pelvevik.androidcolocator.web2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.metrics.ViewMetric.AnalyticsEvent
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Implements CoroutineScope itself, so every launch in the class uses coroutineContext. The
 * context is held only weakly, so each use re-reads contextRef.get(), which yields null once the
 * context has been collected.
 */
class WeezeventClient(private val contextRef: WeakReference<Context>) : CoroutineScope {
    /**
     * Replaced by cancelRequests. Because coroutineContext is a getter, launches made after a
     * cancel attach to the new job rather than the cancelled one.
     */
    private var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * An insertion-ordered set, so listeners are notified in the order they registered and adding
     * the same listener twice has no effect.
     */
    private val listeners: MutableSet<BalanceListener?> = LinkedHashSet<BalanceListener?>()
    private val sessionResetListeners = ArrayList<SessionResetListener?>()

    /**
     * Null when the context was already gone at construction. Most reads go through safe calls and
     * then act as if nothing were stored.
     */
    private var preferences: EncryptedSharedPreferences? = null
    
    private var sessionId: String? = null
    private var accessToken: String? = null

    /**
     * Set to the id read for sending once the request has run, whatever its outcome.
     */
    private var gcUserId: String? = null

    // System id and app key sent with each request
    private var activeSystemId: String? = null
    private var activeAppKey: String? = null

    init {
        val context = contextRef.get()
        preferences = context?.let { EncryptedSharedPreferences("goevent", it) }

        val config: AppConfig = AppConfig.getInstance(contextRef.get())
        systemId = config.getString("weezevent_system_id")
        appKey = config.getString("weezevent_app_key")
        // Per-instance copies of the shared companion values; buildUrl reads these copies.
        activeSystemId = systemId
        activeAppKey = appKey

        // Loading through the setters writes each value back to preferences and sets the field, so
        // a stored credential is usable from construction.
        val accessToken = preferences?.getString(PrefKeys.weezeventAccessTokenKey(), null)
        setAccessToken(accessToken)

        val sessionId = preferences?.getString(PrefKeys.weezeventSessionIdKey(), null)
        setSessionId(sessionId)
    }

    val isSessionIdSet: Boolean
        get() = !sessionId.isNullOrBlank()

    val isAccessTokenSet: Boolean
        get() = !accessToken.isNullOrBlank()

    /**
     * Without an access token, each listener gets error code 3 at once on the calling thread.
     * Otherwise the fetch runs asynchronously and reports later.
     */
    fun refreshBalances() {
        if (isAccessTokenSet) {
            launchRequestBalances()
        } else {
            for (listener in listeners) {
                listener?.onFailure(3)
            }
        }
    }

    /**
     * Sends the stored user id as an external id
     */
    fun sendId(): Job {
        return launchSafely {
            // The pending flag is cleared before posting and set back to true only if the post
            // fails or throws. A failed send therefore stays marked for a later attempt.
            preferences?.edit()?.putBoolean("weezevent_should_send_id_pref", false)?.apply()
            // The default is an empty string, so pendingGcId is null only when preferences are
            // null; an empty id is still posted.
            val pendingGcId: String? = preferences?.getString(PrefKeys.gcUserIdKey(), "")

            pendingGcId?.let { requestId ->
                postRequest(
                    RequestType.EXTERNAL_ID_WITHOUT_USER,
                    mapOf(
                        "type" to "allevan_android_id",
                        "id" to requestId
                    )) { success ->
                    if (!success) {
                        preferences?.edit()?.putBoolean("weezevent_should_send_id_pref", true)?.apply()
                    }
                }
            }
            gcUserId = pendingGcId

        }
    }

    /**
     * Works like sendId but uses the session-bound endpoint and leaves the pending flag untouched.
     */
    private fun sendExternalId(): Job {
        return launchSafely {
            val pendingGcId: String? = preferences?.getString(PrefKeys.gcUserIdKey(), "")
            pendingGcId?.let {
                postRequest(
                    RequestType.EXTERNAL_ID,
                    mapOf(
                        "type" to "allevan_android_id",
                        "id" to it
                    )
                )
            }
            gcUserId = pendingGcId
        }
    }

    /**
     * Reports error 3 when no token is set, then posts the external id in every case.
     */
    private fun ensureSession(callback: RequestCallback?) {
        if (!isAccessTokenSet) {
            callback?.onFailure(3)
        }
        sendExternalId()
    }

    /**
     * Overwrites each cookie of the API host and of the login and account pages with an empty
     * quoted value. It uses the URLs as last loaded by widgetUrl, and accountUrl is skipped while
     * it is still null.
     */
    private fun expireCookies() {
        for (url in listOfNotNull("api.nemopay.net", loginUrl, accountUrl)) {
            val cookies = CookieManager.getInstance().getCookie(url)

            if (cookies != null && cookies.isNotEmpty()) {
                parseCookies(cookies) { key: String, value: String? ->
                    CookieManager.getInstance().setCookie(url, key + "='';")
                }
            }
        }
    }

    /**
     * Clears the stored credentials first, then cancels requests under the current job, then
     * blanks the cookies, and tells reset listeners last.
     */
    fun clearSession() {
        setSessionId(null)
        setAccessToken(null)
        cancelRequests()
        expireCookies()

        for (listener in sessionResetListeners) {
            listener?.onSessionReset()
        }
    }

    fun createWidgetIntent(): Intent {
        val bundle = Bundle()
        // Login mode applies unless both the token and the session id are non-blank; widgetUrl
        // uses the same test to pick its URL.
        var isLogin = true
        if (isAccessTokenSet && isSessionIdSet) {
            isLogin = false
        }

        // if we are going for the login page we should clear the cookies
        if (isLogin) {
            expireCookies()
        }

        bundle.putString(
                "com.allevan.android.goevent.ARGS_WEEZEVENT_URL", BuildEnvironment.url(this.widgetUrl)
        )
        // The fragment class chosen here matches the URL put into the bundle above.
        return FeatureHelper.createModalIntent(
                contextRef.get(), if (isLogin) WebPageFragment::class.java else WebAccountFragment::class.java, bundle
        )
    }

    /**
     * Re-reads the config on every access and updates the shared companion URLs. A missing login
     * URL keeps the previous value, starting from the built-in default. Example: with a token set
     * and session id abc, the result is the account URL followed by &auth=0&sessionid=abc.
     */
    val widgetUrl: String
        get() {
            val config: AppConfig = AppConfig.getInstance(contextRef.get())
            loginUrl = config.getString("weezevent_login_url") ?: loginUrl
            accountUrl = config.getString("weezevent_account_url")
            return if (isAccessTokenSet && isSessionIdSet) {
                "$accountUrl&auth=0&sessionid=$sessionId"
            } else {
                loginUrl
            }
        }

    /**
     * Strips every pair of single quotes, so '' (the value expireCookies writes) counts as empty,
     * while abc or 'abc' counts as non-empty.
     */
    private fun isNonEmptyValue(value: String): Boolean {
        return !value.replace("''", "", true).isBlank()
    }

    fun loadSessionFromCookies(url: String?) {
        // Returns before authenticating when the URL has no cookies.
        val cookies = CookieManager.getInstance().getCookie(url)

        if (cookies == null || cookies.isBlank()) {
            return
        }

        // Find the cookies that contain the SessionID
        val token = "session%2B$systemId"
        parseCookies(cookies) { key: String, value: String? ->
            if (key.contains(token, true)) {
                    if (value?.let { isNonEmptyValue(it) } == true) {
                        setSessionId(value)
                    }
            }
        }

        // Authentication runs even when no session cookie was found. Success moves on to the
        // balance fetch, and failure forwards its code to every balance listener.
        authenticate(object : RequestCallback {
            override fun onSuccess() {
                refreshBalances()
            }

            override fun onFailure(error: Int) {
                for (listener in listeners) {
                    listener?.onFailure(error)
                }
            }
        })
    }

    /**
     * Swaps an existing session id for an access token, sends the external id
     * and tracks the authentication.
     */
    private fun authenticate(callback: RequestCallback?) {
        // If the session is already available, we can swap it for a token
        if (sessionId != null) {
            // The check tests only for null, not blank. The swap and ensureSession are started
            // independently, so the external-id post does not wait for the new token.
            launchSwapSessionIdForToken(callback)
        }

        ensureSession(callback)

        // The logged-in event is tracked on every call, before either request has finished.
        contextRef.get()?.let {
            val analyticsManager: GOAnalyticsManager = GOAnalyticsManager.from(it)
            analyticsManager.trackEvent(
                AnalyticsEvent.loggedIn(
                    AnalyticsEvent.AnalyticsService.WEEZEVENT.authenticatorName
                )
            )
        }
    }

    fun addListener(listener: BalanceListener?) {
        // Null listeners are not added.
        listener?.let { listeners.add(listener) }
    }

    fun removeListener(listener: BalanceListener?) {
        listeners.remove(listener)
    }

    /**
     * Null removes the stored key and any other value is stored; the field is updated in both
     * cases.
     */
    private fun setSessionId(sessionId: String?) {
        if (sessionId == null) {
            preferences!!.edit().remove(PrefKeys.weezeventSessionIdKey()).apply()
        } else {
            preferences?.putString(PrefKeys.weezeventSessionIdKey(), sessionId)
        }
        this.sessionId = sessionId
    }

    private fun setAccessToken(token: String?) {
        if (token == null) {
            preferences!!.edit().remove(PrefKeys.weezeventAccessTokenKey()).apply()
        } else {
            preferences?.putString(PrefKeys.weezeventAccessTokenKey(), token)
        }
        accessToken = token
    }

    /**
     * Launches a request to swap the session id for an access token
     *
     */
    private fun launchSwapSessionIdForToken(callback: RequestCallback?): Job {
        return launchSafely {
            // The swap sends no body; the session id travels in the URL that buildUrl builds. Only
            // a parsed response reaches the callback.
            val response = postRequest(RequestType.TOKEN_SWAP)

            response?.run {
                    // A missing key or a non-string value gives null, and a null or empty token
                    // reports error 1 on the main dispatcher.
                    val accessTokenValue = try {
                        getString("key")
                    } catch (_: Exception) {
                        null
                    }

                    withContext(Dispatchers.Main) {
                        if (accessTokenValue.isNullOrEmpty()) {
                            callback?.onFailure(1)
                        } else {
                            setAccessToken(accessTokenValue)
                            callback?.onSuccess()
                        }
                    }
                }
            }
    }

    /**
     * Posts the stored access token as form field token to get a fresh session id. Nothing is sent
     * when no token is held.
     */
    private fun launchRefreshSession(callback: RequestCallback?): Job {
        return launchSafely {
            accessToken?.let {
                val response: JSONObject? = postRequest(RequestType.LOGIN, mapOf("token" to it))

                // A login that fails on the network or with a non-2xx status gives no session id
                // either.
                if (response == null) {
                    // The run block below is skipped for a null response, so the callback fires
                    // only once here.
                    withContext(Dispatchers.Main) { callback?.onFailure(2) }
                }
                response?.run {
                        val sessionIdValue = try {
                            getString("sessionid")
                        } catch (_: JSONException) {
                            null
                        }

                        withContext(Dispatchers.Main) {
                            // getString throws for a missing key, so null comes only from the
                            // catch. On success the new session id is stored before the callback
                            // is notified.
                            if (sessionIdValue == null) {
                                callback?.onFailure(2)
                            } else {
                                setSessionId(sessionIdValue)
                                callback?.onSuccess()
                            }
                        }
                }
            }
        }
    }

    /**
     * refreshedSession limits the retries. A failed fetch refreshes the session and retries once
     * with true. A second failure refreshes again but does not retry.
     */
    private fun launchRequestBalances(refreshedSession: Boolean = false): Job {
        return launchSafely {
            val response = postRequest(RequestType.BALANCE)

            if (response == null) {
                launchRefreshSession(object : RequestCallback {
                    override fun onSuccess() {
                        if (!refreshedSession) {
                            launchRequestBalances(true)
                        }
                    }

                    override fun onFailure(error: Int) {
                        for (listener in listeners) {
                            // Every listener gets code 2, whatever code the refresh reported.
                            listener?.onFailure(2)
                        }
                    }
                })
            } else {
                try {
                    val balanceStr = response.getString("balances")
                    // balances holds a JSON object encoded as a string. Gson reads its numbers as
                    // doubles, so 1250 becomes 1250.0, which still parses as a float.
                    val map = Gson().fromJson(balanceStr, Map::class.java)
                    // Weezevent balances are in cents so convert to float
                    var totalBalance = 0f
                    val balances = ArrayList<Float>()
                    for (value in map.values) {
                        // Null or non-numeric entries count as 0.
                        val num = value?.toString()?.toFloatOrNull() ?: 0f
                        balances.add(num)
                    }
                    for (balance in balances) {
                        totalBalance += balance
                    }
                    // Example: values 1250 and 300 sum to 1550, which gives 15.5.
                    totalBalance /= 100f // Convert to currency

                    val total: Float = totalBalance

                    withContext(Dispatchers.Main) {
                        for (listener in listeners) {
                            listener?.onBalanceUpdated(total)
                        }
                    }
                } catch (e: Exception) {
                    // A missing field or bad JSON is only logged; no listener is notified.
                    Log.e(TAG, "Failed to parse balances", e)
                }
            }
        }
    }

    /**
     * Every request goes through here, so exceptions from block, cancellation included, are logged
     * here. This keeps a failing child from cancelling the shared job and its other requests.
     */
    private fun launchSafely(block: suspend () -> Unit): Job {
        return launch {
            try {
                block()
            } catch (e: Exception) {
                Log.e(TAG, "Coroutine error", e)
            }
        }
    }

    fun cancelRequests() {
        job.cancel()
        // A cancelled Job cannot start new children, so a fresh one is installed for later
        // launches.
        job = Job()
    }

    /**
     * Splits on "; " and then on "=". Example: a=1; b= gives key a with value 1 and key b with
     * null, and k=v=x gives value v only.
     */
    private fun parseCookies(cookies: String, action: (String, String?) -> Unit) {
        for (cookie in cookies.split("; ".toRegex()).dropLastWhile { it.isEmpty() }) {
            val cookieParts = cookie.split("=".toRegex()).dropLastWhile { it.isEmpty() }

            cookieParts.getOrNull(0)?.let { action(it, cookieParts.getOrNull(1)) }
        }
    }

    private enum class RequestType {
        TOKEN_SWAP,
        LOGIN,
        BALANCE,
        EXTERNAL_ID,
        EXTERNAL_ID_WITHOUT_USER
    }

    /**
     * A blocking call; every caller runs it inside a coroutine on the IO dispatcher. callback gets
     * the HTTP success flag, or false on an exception, and gets true even if the JSON later fails
     * to parse. The result is null for a non-2xx status, a missing body, invalid JSON or a thrown
     * exception.
     */
    private fun postRequest(type: RequestType, body: Map<String, String>? = null, callback: (Boolean) -> Unit = {}): JSONObject? {
        val formBodyBuilder = FormBody.Builder()

        if (body != null) {
            for ((key, value) in body) {
                formBodyBuilder.add(key, value)
            }
        }

        val request: Request = Request.Builder().url(this.buildUrl(type)).post(formBodyBuilder.build())
            .build()

        try {
            // A new OkHttpClient is built for every request.
            val response: Response = OkHttpClient().newCall(request).execute()
            callback(response.isSuccessful)

            if (!response.isSuccessful) {
                Log.i(TAG, "Response code from server " + response.code)
                return null
            }

            val body: ResponseBody? = response.body
            if (body != null) {
                try {
                    // use closes the body once it has been read.
                    return body.use { JSONObject(it.string()) }
                } catch (e: JSONException) {
                    Log.e(TAG, "Failed to parse json $type")
                }
            }
            return null
        } catch (e: Exception) {
            callback(false)
            Log.e(TAG, "Request call $type")
            return null
        }
    }

    /**
     * Example: a balance call with session id abc builds
     * services/MYACCOUNT/getUserDetails?sessionid=abc&system_id=…&app_key=… before
     * BuildEnvironment.url adjusts it. The session-bound types leave out their endpoint segment
     * when the session id is blank.
     */
    private fun buildUrl(type: RequestType): String {
        val uri = Uri.Builder()

        uri.scheme("https").authority("api.nemopay.net").appendPath("services").appendPath("MYACCOUNT")

        when (type) {
            RequestType.TOKEN_SWAP -> {
                if (!sessionId.isNullOrBlank()) {
                    uri.appendPath("getAuthToken").appendQueryParameter("sessionid", sessionId)
                }
            }

            RequestType.BALANCE -> {
                if (!sessionId.isNullOrBlank()) {
                    uri.appendPath("getUserDetails").appendQueryParameter("sessionid", sessionId)
                }
            }

            RequestType.LOGIN -> {
                uri.appendPath("loginAuthToken")
            }

            RequestType.EXTERNAL_ID -> {
                if (!sessionId.isNullOrBlank()) {
                    uri.appendPath("setExternalId").appendQueryParameter("sessionid", sessionId)
                }
            }
            RequestType.EXTERNAL_ID_WITHOUT_USER -> {
                uri.appendPath("setExternalIdWithoutUser")
            }
        }

        uri.appendQueryParameter("system_id", this.activeSystemId)
        uri.appendQueryParameter("app_key", this.activeAppKey)

        return BuildEnvironment.url(uri.build().toString())
    }

    /**
     * Notified at the end of clearSession, after the credentials, requests and cookies have been
     * cleared.
     */
    fun interface SessionResetListener {
        fun onSessionReset()
    }

    companion object {
        /**
         * Holds the one shared client, which keeps its context only weakly.
         */
        private var instance: WeezeventClient? = null
        private val TAG: String = WeezeventClient::class.java.simpleName

        /**
         * Overwritten each time the constructor runs; loadSessionFromCookies builds its cookie
         * match from systemId.
         */
        private var systemId: String? = null
        private var appKey: String? = null

        /**
         * Used until the config supplies a login URL.
         */
        private var loginUrl: String = "https://widget.nemopay.net/#/?system_id=demo"
        private var accountUrl: String? = null

        /**
         * Returns the existing client if there is one; the context argument is used only when the
         * client is first created.
         */
        fun getOrCreate(context: Context): WeezeventClient {
            var client: WeezeventClient? = instance
            if (client == null) {
                client = WeezeventClient(WeakReference(context))
                instance = client
            }
            return client
        }
    }
}
