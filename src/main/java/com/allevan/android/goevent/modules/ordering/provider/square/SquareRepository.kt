/*
 * Turns the raw responses of SquareApiClient into parsed Gson models, returning null whenever the
 * first request is not successful. The location and catalog fetches parse the first page and hand
 * it to fetchAllPages, which follows cursors through further pages. The merged elements are then
 * wrapped in a fresh response object of the same type. Order and transaction creation are single
 * POSTs whose bodies are parsed without paging. All calls are synchronous, so they block like the
 * client they use.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import com.google.gson.Gson
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImage
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareImagesResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItem
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareItemsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocation
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareLocationsResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifier
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareModifiersResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareReceptionOrder
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransaction
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransactionResponse

/**
 * Caches no results, so every fetch goes back to the network.
 */
class SquareRepository(
    private val context: Context,
    private val hmacOrderingKey: String
) {

    /**
     * Created on first use and then shared by every method, so the Context and key stay fixed for
     * the repository's lifetime.
     */
    private val apiClient: SquareApiClient by lazy { SquareApiClient(context, hmacOrderingKey) }

    fun fetchLocations(token: String): SquareLocationsResponse? {
        val response = apiClient.fetchLocations(token)
        if (response.isSuccessful) {
            // string() reads the whole body and closes it; a missing body gives a null string.
            val jsonString = response.body?.string()
            val locationsResponse = Gson().fromJson(jsonString, SquareLocationsResponse::class.java)
            // The cast checks only that the list is an ArrayList. Because of type erasure, the
            // element types are checked only when an element is later used as a SquareLocation.
            val allLocations = fetchAllPages(token, locationsResponse) as ArrayList<SquareLocation>
            // The merged list and a null second argument give one response object holding the
            // locations from all fetched pages.
            return SquareLocationsResponse(allLocations.toList(), null)
        }
        return null
    }

    fun fetchModifierLists(token: String): SquareModifiersResponse? {
        val response = apiClient.fetchModifierLists(token)
        if (response.isSuccessful) {
            val jsonString = response.body?.string()
            val modifiersResponse = Gson().fromJson(jsonString, SquareModifiersResponse::class.java)
            val allModifiers = fetchAllPages(token, modifiersResponse) as ArrayList<SquareModifier>
            return SquareModifiersResponse(allModifiers.toList(), null)
        }
        return null
    }

    fun getReceiptUrl(receiptId: String): String {
        return apiClient.buildReceiptUrl(receiptId)
    }

    fun createOrder(order: SquareOrder, orderInfo: Order, token: String): SquareReceptionOrder? {
        // The order's vendorId serves as the location segment of the order URL.
        val response = apiClient.postOrder(order, orderInfo.vendorId, token)
        if (response.isSuccessful) {
            val jsonString = response.body?.string()
            return Gson().fromJson(jsonString, SquareReceptionOrder::class.java)
        }
        return null
    }

    fun fetchItems(token: String): SquareItemsResponse? {
        val response = apiClient.fetchItems(token)
        if (response.isSuccessful) {
            val jsonString = response.body?.string()
            val itemsResponse = Gson().fromJson(jsonString, SquareItemsResponse::class.java)
            // Items are merged across pages in the same way, as are images in fetchImages.
            val allItems = fetchAllPages(token, itemsResponse) as ArrayList<SquareItem>
            return SquareItemsResponse(allItems.toList(), null)
        }
        return null
    }

    fun createTransaction(token: String, locationId: String, transaction: SquareTransaction): SquareTransactionResponse? {
        // Serialized here, so postTransaction receives a ready JSON string.
        val transactionBody = Gson().toJson(transaction)
        val response = apiClient.postTransaction(token, locationId, transactionBody)
        if (response.isSuccessful) {
            val jsonString = response.body?.string()
            return Gson().fromJson(jsonString, SquareTransactionResponse::class.java)
        }
        return null
    }

    fun fetchImages(token: String): SquareImagesResponse? {
        val response = apiClient.fetchImages(token)
        if (response.isSuccessful) {
            val jsonString = response.body?.string()
            val imagesResponse = Gson().fromJson(jsonString, SquareImagesResponse::class.java)
            val allImages = fetchAllPages(token, imagesResponse) as ArrayList<SquareImage>
            return SquareImagesResponse(allImages.toList(), null)
        }
        return null
    }

    // Follows the response cursor and collects the elements of every further page.
    private fun fetchAllPages(token: String, response: SquareResponse): List<Any>? {
        // The first page's elements seed the result, and a null element list counts as empty.
        val allEntries: MutableList<Any> = response.getElements().orEmpty().toMutableList()

        // Tracks the newest page, whose runtime type and cursor decide the next request.
        var lastPage = response

        // The loop ends when a parsed page carries no cursor or a page fails. The next request is
        // built from the latest page's cursor.
        while (lastPage.getCursor() != null) {
            val nextPage = apiClient.fetchNextPage(token, lastPage)
            // A failed page stops paging and keeps the entries gathered so far, so the caller
            // receives a partial list rather than null.
            if (nextPage.isSuccessful) {
                val jsonString = nextPage.body?.string()
                // Parsing into lastPage's own class keeps every page the same concrete type, so
                // fetchNextPage keeps choosing the same endpoint.
                val page = Gson().fromJson(jsonString, lastPage::class.java) as SquareResponse
                lastPage = page
                // For example, a first page of 100 items with a cursor, a second of 100 with a
                // cursor and a third of 40 without one give 240 entries. Two of those three
                // requests are made in this loop.
                page.getElements()?.forEach {
                    allEntries.add(it)
                }
            } else break
        }

        // This list is never null, so the callers' casts never receive null from here.
        return allEntries
    }
}
