/*
 * Turns an endpoint description into an OkHttp request. Implementers supply the scheme, host, path
 * segments, and optional query parameters, body and headers. Both builders run the same header
 * step and URL step, so a GET and a POST to one endpoint get the same URL and headers.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody

interface Endpoint<Result> {
    val baseUrl: String
    val scheme: String
    val pathComponents: Array<String>
    val requestBody: RequestBody?
    val parameters: HashMap<String, String>?
    val headers: HashMap<String, String>?

    fun buildGetRequest(): Request = Request.Builder()
        .get()
        .addHeaders()
        .url(buildUrl()).build()

    /**
     * requireNotNull throws IllegalArgumentException when requestBody is null, so call this only
     * on endpoints that set a body.
     */
    fun buildPostRequest(): Request = Request.Builder()
        .post(requireNotNull(requestBody))
        .addHeaders()
        .url(buildUrl()).build()

    private fun Request.Builder.addHeaders(): Request.Builder {
        // addHeader appends rather than replaces, and a null map adds nothing.
        headers?.forEach {
            addHeader(it.key, it.value)
        }
        return this
    }

    /**
     * The assembled URL is passed through BuildEnvironment.url as a string, and the result is
     * reparsed with toHttpUrl, which throws if the string is not a valid http or https URL.
     */
    private fun buildUrl(): HttpUrl = HttpUrl.Builder()
        .scheme(scheme)
        .host(baseUrl)
        .apply {
            pathComponents.forEach {
                addPathSegment(it)
            }
            parameters?.forEach {
                addQueryParameter(it.key, it.value)
            }
        }
        .build()
        .let { BuildEnvironment.url(it.toString()).toHttpUrl() }
}
