/*
 * Describes the POST that submits a magic-link token to the member time-token path. The token goes
 * in a JSON body, alongside the caller's Authorization string and JSON Accept and Content-Type
 * headers. The body exists from construction onward, so buildPostRequest can be called at any
 * time.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.request.ShowClixMagicVerificationRequestBody
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.RequestBody

class ShowClixMagicVerificationEndpoint(
    token: String,
    authentication: String
) : Endpoint<ShowclixAuthenticationResult> {

    /**
     * The token is wrapped here, and the request body is serialized from this wrapper when
     * requestBody is initialised below.
     */
    private val body = ShowClixMagicVerificationRequestBody(token)

    override val baseUrl: String = if (BuildEnvironment.isProduction()) {
        "api.eventplatform.example"
    } else {
        "preprod-api.eventplatform.example"
    }

    override val scheme: String = "https"
    override val pathComponents: Array<String> =
        arrayOf("showclix", "example-event-2021", "member", "time-token")
    /**
     * createRequestBody runs once, during construction, and every request built from this instance
     * reuses its result.
     */
    override val requestBody: RequestBody = body.createRequestBody()
    override val parameters: HashMap<String, String>? = null
    override val headers: HashMap<String, String> = hashMapOf(
        "Authorization" to authentication,
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )
}
