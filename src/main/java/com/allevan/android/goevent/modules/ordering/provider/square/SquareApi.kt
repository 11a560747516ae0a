package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareOrder

/** Turns the app's orders into Square's. */
class SquareApi(private val context: Context?) {

    /** The Square order of [order]: one line per basket line, by catalog variation; null when empty. */
    fun createSquareOrder(order: Order): SquareOrder? {
        if (order.items.isEmpty()) return null
        val lines = order.items.map {
            // Each line names the item's first variation, or the item id when it has none. The
            // quantity is sent as a string, e.g. 2 becomes "2".
            SquareOrder.LineItem(it.item.variations.values.firstOrNull()?.id ?: it.item.id, it.quantity.toString())
        }
        // The order id is both the idempotency key and the reference id.
        return SquareOrder(order.id, SquareOrder.Body(order.vendorId, order.id, lines))
    }
}
