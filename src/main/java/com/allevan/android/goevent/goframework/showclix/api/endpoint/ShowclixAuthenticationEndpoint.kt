/*
 * Describes a GET to the ShowClix API for the current member. It authenticates with HTTP Basic
 * credentials made from the stored username and password. No body or query parameters are set, so
 * buildGetRequest is the builder to use.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import android.util.Base64
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import okhttp3.RequestBody

class ShowclixAuthenticationEndpoint(
    var username: String,
    val password: String
) : Endpoint<ShowclixAuthenticationResult> {

    // Host only: the scheme is set separately when the URL is built
    override val baseUrl: String = "www.showclix.com"
    override val scheme: String = "https"
    override val pathComponents: Array<String> = arrayOf("api", "member", "current")
    override val requestBody: RequestBody? = null
    override val parameters: HashMap<String, String>? = null
    /**
     * Because this is a getter, the header is rebuilt on every read and picks up later changes to
     * username. For example, a and b give Basic YTpi, and NO_WRAP keeps line breaks out of the
     * value.
     */
    override val headers: HashMap<String, String>
        get() = hashMapOf(
            "Authorization" to "Basic " + Base64.encodeToString(
                "$username:$password".toByteArray(),
                Base64.NO_WRAP
            )
        )
}
