/*
 * Describes a GET of the user's tickets on the event platform. It authenticates with Basic
 * credentials built from the user id and token rather than from a caller-supplied header string.
 * The host depends on BuildEnvironment.isProduction at construction.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import android.util.Base64
import com.allevan.android.goevent.goframework.showclix.api.ShowclixTicketResponse
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.RequestBody

class ShowclixTicketsEndpoint(
    val userId: String,
    val token: String
) : Endpoint<ShowclixTicketResponse> {

    override val baseUrl: String = if (BuildEnvironment.isProduction()) {
        "api.eventplatform.example"
    } else {
        "preprod-api.eventplatform.example"
    }

    override val scheme: String = "https"
    override val pathComponents: Array<String> = arrayOf("showclix", "example-event-2021", "tickets")
    override val requestBody: RequestBody? = null
    override val parameters: HashMap<String, String>? = null
    /**
     * Recomputed on each read as userId:token, with the string UTF-8 encoded and then Base64
     * encoded without line breaks.
     */
    override val headers: HashMap<String, String>
        get() = hashMapOf(
            "Authorization" to "Basic " + Base64.encodeToString(
                "$userId:$token".toByteArray(),
                Base64.NO_WRAP
            )
        )
}
