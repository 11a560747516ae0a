/*
 * Builds and synchronously executes OkHttp requests against the ordering API for locations,
 * catalog lists, orders and transactions. Each method fills a URL template: &TOKEN is replaced by
 * the caller's token, and &SERVER by one of two hosts chosen by
 * BuildEnvironment.isCustomBackend(). The result is passed through BuildEnvironment.url and sent
 * with an Authorization header from AuthorizationBindings. GET calls go through buildGetRequest,
 * which does the substitution itself, while the two POST calls substitute before calling
 * buildPostRequest. Every call blocks the calling thread and hands the unread Response back to the
 * caller.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import com.google.gson.Gson
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImagesResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareResponse
import net.pelvevik.androidcolocator.bindings.AuthorizationBindings
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Holds only the Context and key used to sign requests and keeps no connection state, since each
 * call creates its own OkHttpClient.
 */
class SquareApiClient(
    private val context: Context,
    private val hmacOrderingKey: String,
) {

    /**
     * Turns a templated URL into a GET request. For example, with the locations template and token
     * abc, the path becomes .../square/abc/v2/locations. &SERVER then becomes the custom host when
     * isCustomBackend() is true, and the preprod host otherwise.
     */
    private fun buildGetRequest(url: String, token: String): Request {

        val url = url
            .replace("&TOKEN", token)

        val finalUrl =
            if (BuildEnvironment.isCustomBackend()) url.replace("&SERVER", "custom-backend.example")
            else url.replace("&SERVER", "preprod-custom-backend.example")

        return Request.Builder()
            .addHeader(
                "Authorization",
                AuthorizationBindings.getAuthorization(context, hmacOrderingKey) ?: ""
            )
            .addHeader("Accept", "application/json")
            .url(BuildEnvironment.url(finalUrl))
            .build()
    }

    /**
     * Expects a URL whose &TOKEN and &SERVER are already replaced, since it performs no
     * substitution itself. The body string is sent as UTF-8 JSON with the same Authorization and
     * Accept headers as GET requests.
     */
    private fun buildPostRequest(url: String, jsonBody: String): Request {

        val body = RequestBody.create(
            "application/json; charset=utf-8".toMediaType(), jsonBody
        )

        return Request.Builder()
            .addHeader(
                "Authorization",
                AuthorizationBindings.getAuthorization(context, hmacOrderingKey) ?: ""
            )
            .addHeader("Accept", "application/json")
            .url(BuildEnvironment.url(url))
            .post(body)
            .build()
    }

    /**
     * Requests only the first page of locations; later pages are requested through fetchNextPage.
     */
    fun fetchLocations(token: String): Response {
        val url = "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/locations"
        val request = buildGetRequest(url, token)
        val client = OkHttpClient()
        // execute() blocks until the server answers, so these methods must run off the Android
        // main thread. The caller owns the returned Response and must read or close its body.
        return client.newCall(request).execute()
    }

    fun fetchNextPage(token: String, response: SquareResponse): Response {
        // The runtime type of the previous page picks the endpoint, and that page's cursor is
        // appended as a query parameter. For example, a page parsed as SquareItemsResponse leads
        // back to the ITEM catalog list with cursor set to its value.
        val url = when (response) {
            is SquareLocationsResponse -> "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/locations?cursor=${response.getCursor()}"
            is SquareItemsResponse -> "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/catalog/list?types=ITEM&cursor=${response.getCursor()}"
            is SquareModifiersResponse -> "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/catalog/list?types=MODIFIER_LIST&cursor=${response.getCursor()}"
            is SquareImagesResponse -> "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/catalog/list?types=IMAGE&cursor=${response.getCursor()}"
            else -> ""
        }

        val request = buildGetRequest(url, token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    fun fetchItems(token: String): Response {
        val url = "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/catalog/list?types=ITEM"
        val request = buildGetRequest(url, token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    fun fetchModifierLists(token: String): Response {
        val url = "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/catalog/list?types=MODIFIER_LIST"

        val request = buildGetRequest(url, token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    fun postOrder(order: SquareOrder, locationIdentifier: Any?, token: String): Response {
        // The host and token substitution is repeated here because buildPostRequest uses its URL
        // exactly as given.
        var url = "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/locations"

        url = url
            .replace("&TOKEN", token)

        url =
            if (BuildEnvironment.isCustomBackend()) url.replace("&SERVER", "custom-backend.example")
            else url.replace("&SERVER", "preprod-custom-backend.example")

        // Gives .../v2/locations/{locationIdentifier}/orders, with the identifier inserted through
        // its string form.
        url += "/${locationIdentifier}/orders"

        // The order is serialized with a fresh Gson instance, and the JSON text becomes the POST
        // body.
        val jsonBody = Gson().toJson(order)
        val request = buildPostRequest(url, jsonBody)

        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    /**
     * Takes the transaction already serialized as JSON; SquareRepository.createTransaction does
     * that conversion.
     */
    fun postTransaction(token: String, locationId: String, transaction: String): Response {
        val url = "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/locations"

        val fullUrl = url
            .replace("&TOKEN", token)
            .let {
                if (BuildEnvironment.isCustomBackend()) {
                    it.replace("&SERVER", "custom-backend.example")
                } else {
                    it.replace("&SERVER", "preprod-custom-backend.example")
                }
            } + "/$locationId/transactions"

        val request = buildPostRequest(fullUrl, transaction)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    fun fetchImages(token: String): Response {
        val url = "https://&SERVER/api/ordering/example-festival-2021/square/&TOKEN/v2/catalog/list?types=IMAGE"
        val request = buildGetRequest(url, token)
        val client = OkHttpClient()
        return client.newCall(request).execute()
    }

    /**
     * Only builds a receipt link; no request is made.
     */
    fun buildReceiptUrl(receiptId: String) = BuildEnvironment.url("https://squareup.com/receipt/preview/$receiptId")
}
