package com.allevan.android.goevent.goframework.showclix.api

import com.allevan.android.goevent.goframework.showclix.api.endpoint.Endpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicVerificationEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMemberEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMemberStatusEndpoint
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.UUID

/**
 * The Showclix member API, called with the app's key ([authentication]); every call blocks, and
 * a failed call gives null.
 */
class MagicLinkService(private val authentication: String) {

    /**
     * One client serves every call of this service.
     */
    private val client = OkHttpClient()

    /** Whether a member has this e-mail address; null when the lookup failed. */
    fun checkMemberStatus(email: String): Boolean? =
        call(ShowClixMemberStatusEndpoint(email, authentication).buildGetRequest())?.let { (code, _) ->
            when (code) {
                // 200 means the address has a member.
                200 -> true
                // 404 means it has none. Any other code leaves the answer open, so the result is
                // null.
                404 -> false
                else -> null
            }
        }

    /** Creates a member with this e-mail address (the sign-in link replaces a password). */
    fun checkEmailAndCreate(email: String): ShowclixAuthenticationResult.Data? =
        member(ShowClixMemberEndpoint(email, UUID.randomUUID().toString(), authentication).buildPostRequest())

    /** Sends the sign-in link; whether the server took the request. */
    fun sendMagicLink(email: String, origin: ShowClixMagicLinkEndpoint.MagicLinkOrigin): Boolean =
        call(ShowClixMagicLinkEndpoint(email, origin, authentication).buildPostRequest())?.first in 200..299

    /** The member that the token of an opened sign-in link signs in; null when it is refused. */
    fun verifyMagicLink(token: String): ShowclixAuthenticationResult.Data? =
        member(ShowClixMagicVerificationEndpoint(token, authentication).buildPostRequest())

    /**
     * Only 2xx answers are parsed. Any other code, a failed call, or a body without data gives
     * null.
     */
    private fun member(request: Request): ShowclixAuthenticationResult.Data? =
        call(request)
            ?.takeIf { it.first in 200..299 }
            ?.let { Gson().fromJson(it.second, ShowclixAuthenticationResult::class.java)?.data }

    /**
     * Gives the status code and body text; use closes the response once the body is read.
     */
    private fun call(request: Request): Pair<Int, String>? = try {
        // A missing body is read as empty text, so the caller still gets the status code.
        client.newCall(request).execute().use { it.code to (it.body?.string() ?: "") }
    } catch (e: IOException) {
        // Only I/O failures become null; any other exception reaches the caller.
        null
    }
}
