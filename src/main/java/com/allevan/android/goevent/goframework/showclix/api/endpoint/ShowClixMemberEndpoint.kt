/*
 * Describes the POST that creates a member account from an email and password. The credentials go
 * in a JSON body, and the caller's authentication string goes in the headers. The host is chosen
 * between production and preprod once, at construction, and buildPostRequest is the builder to
 * use.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.request.ShowclixMemberRequestBody
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.RequestBody

class ShowClixMemberEndpoint(
    email: String,
    password: String,
    authentication: String
) : Endpoint<ShowclixAuthenticationResult> {

    /**
     * The email and password travel in the JSON body. The Authorization header carries only the
     * separate authentication string.
     */
    private val body = ShowclixMemberRequestBody(
        ShowclixMemberRequestBody.Customer(
            userEmail = email,
            password = password
        )
    )

    /**
     * This is a host name only, because Endpoint.buildUrl adds the scheme separately.
     */
    override val baseUrl: String = if (BuildEnvironment.isProduction()) {
        "api.eventplatform.example"
    } else {
        "preprod-api.eventplatform.example"
    }

    override val scheme: String = "https"
    override val pathComponents: Array<String> = arrayOf("showclix", "example-event-2021", "member", "create")
    /**
     * The body is serialized during construction, so it reflects the email and password given to
     * the constructor.
     */
    override val requestBody: RequestBody = body.createRequestBody()
    override val parameters: HashMap<String, String>? = null
    /**
     * Accept and Content-Type both declare JSON, matching the serialized body.
     */
    override val headers: HashMap<String, String> = hashMapOf(
        "Authorization" to authentication,
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )
}
