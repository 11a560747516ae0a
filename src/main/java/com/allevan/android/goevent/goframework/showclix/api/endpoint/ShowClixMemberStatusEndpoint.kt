/*
 * Describes a GET that checks a member's status by email, sending the email as the user_email
 * query parameter instead of in a body. requestBody is null, so buildGetRequest must be used,
 * because buildPostRequest would throw.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.RequestBody

class ShowClixMemberStatusEndpoint(
    email: String,
    authentication: String
) : Endpoint<ShowclixAuthenticationResult> {

    override val baseUrl: String = if (BuildEnvironment.isProduction()) {
        "api.eventplatform.example"
    } else {
        "preprod-api.eventplatform.example"
    }

    override val scheme: String = "https"
    override val pathComponents: Array<String> =
        arrayOf("showclix", "example-event-2021", "member", "status")
    override val requestBody: RequestBody? = null
    /**
     * addQueryParameter percent-encodes the email as it builds ?user_email=<email>.
     */
    override val parameters: HashMap<String, String>? = hashMapOf(
        "user_email" to email
    )
    /**
     * Content-Type is added even though the GET carries no body.
     */
    override val headers: HashMap<String, String> = hashMapOf(
        "Authorization" to authentication,
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )
}
