/*
 * Posts the signed-in user's credentials to the user URL and stores the returned upid and
 * favourite-sharing flag in FavoritesManager. Subclasses call syncAccountInfo, which skips
 * accounts with empty user JSON and then runs the buildRequest call on the inherited client
 * synchronously. buildRequest wraps buildAuthBody, which reads the gc user id from encrypted
 * preferences and the auth fields from FavoritesManager. The method returns true only after a
 * successful response is parsed and stored, and every failure returns false.
 */
package com.allevan.android.goevent.goframework

import android.text.TextUtils
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

abstract class GOAccountService(name: String?) : GCSyncService(name) {

    private fun buildAuthBody(): FormBody {
        val accountManager = FavoritesManager.getInstance(this)
        val preferences = EncryptedSharedPreferences("goevent", this)
        val gcUserId = preferences.getString(PrefKeys.gcUserIdKey(), "")
        val authUserId = accountManager.userId

        val builder = FormBody.Builder()
            .add("auth_type", accountManager.authType)
            .add("auth_token", FavoritesManager.getInstance(this).userJson)

        // A null gc user id aborts the body with a NullPointerException, which syncAccountInfo's
        // catch turns into false.
        if (gcUserId == null) {
            throw NullPointerException()
        } else {
            builder.add("gc_user_id", gcUserId)
        }
        // auth_user_id is sent only when the manager has one. Otherwise the form carries just the
        // other three fields.
        if (authUserId != null) {
            builder.add("auth_user_id", authUserId)
        }
        return builder.build()
    }

    private fun buildRequest(): Request {
        return Request.Builder().url(ApiUrls.instance.getUserUrl()).post(buildAuthBody()).build()
    }

    protected fun syncAccountInfo(): Boolean {
        val manager = FavoritesManager.getInstance(this)

        if (TextUtils.isEmpty(manager.userJson)) {
            // Not syncing anonymous account
            return false
        }

        var response: Response? = null
        try {
            // OkHttp's execute blocks until the response arrives, so this must run off the main
            // thread.
            response = client!!.newCall(buildRequest()).execute()
            if (response.isSuccessful) {
                val responseJson = JSONObject(response.body!!.string())
                val upid = responseJson.getInt("upid")
                val share = responseJson.getString("share_favorites")
                // A JSON null reads back as the string "null" and counts as sharing, like "1". Any
                // other value, such as "0", turns sharing off.
                manager.setSharingPreference(share == "null" || share == "1")
                manager.upid = upid
                return true
            } else {
                // A 401 while connected logs the user out before the failure is raised.
                if (response.code == 401 && manager.isConnected) {
                    // The server rejected the session
                    manager.logout()
                }
                throw RuntimeException("Http error "+ response+".code() "+ response+".message()")
            }
        } catch (e: Exception) {
            // Network errors, parse errors, missing keys and the error thrown for non-success
            // codes all end here.
            return false
        }
    }

    companion object {
        /**
         * Constants for logging
         */
        private val LOG_TAG = GOAccountService::class.java.simpleName
    }

}
