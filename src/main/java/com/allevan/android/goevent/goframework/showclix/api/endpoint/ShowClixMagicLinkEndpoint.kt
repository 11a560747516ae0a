/*
 * Describes a POST that asks the event platform to send a magic sign-in link for an email. The
 * link template travels in a JSON body, and the caller's origin is written into that template.
 * requestBody is always set, so buildPostRequest is the builder to use.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.request.ShowClixMagicLinkRequestBody
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.RequestBody

class ShowClixMagicLinkEndpoint(
    email: String,
    origin: MagicLinkOrigin,
    authentication: String
) : Endpoint<ShowclixAuthenticationResult> {
    private val tinyUrlValue = if ("".isBlank()) "ydfkdtmg" else ""

    /**
     * The %s after token= is left for later filling. The enum constant's name is inlined, so
     * Tickets gives origin=Tickets.
     */
    private val body = ShowClixMagicLinkRequestBody(
        email,
        "https://tinyurl.com/$tinyUrlValue?token=%s&event=example-event-2021&origin=${origin.name}"
    )

    /**
     * isProduction is read once, when the object is constructed, so an existing instance keeps its
     * host.
     */
    override val baseUrl: String = if (BuildEnvironment.isProduction()) {
        "api.eventplatform.example"
    } else {
        "preprod-api.eventplatform.example"
    }

    override val scheme: String = "https"
    override val pathComponents: Array<String> =
        arrayOf("showclix", "example-event-2021", "member", "magic-link")
    override val requestBody: RequestBody = body.createRequestBody()
    override val parameters: HashMap<String, String>? = null
    /**
     * Authorization is sent exactly as passed in, with no scheme prefix added.
     */
    override val headers: HashMap<String, String> = hashMapOf(
        "Authorization" to authentication,
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )

    /**
     * Constant names, not ordinals, appear in the link, so renaming a constant changes the URL
     * that is sent.
     */
    enum class MagicLinkOrigin {
        Onboarding, Tickets, RightMenu
    }
}
