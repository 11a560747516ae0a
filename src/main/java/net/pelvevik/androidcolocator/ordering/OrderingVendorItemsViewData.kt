package net.pelvevik.androidcolocator.ordering

import com.allevan.android.goevent.modules.ordering.model.VendorItem
import net.pelvevik.androidcolocator.models.OrderItem

/** A vendor menu's view data: its rows. */
class OrderingVendorItemsViewData(items: List<VendorItem>) {
    /**
     * Rows keep the items' order. An empty list gives no rows.
     */
    val orderItems: List<OrderItem> = items.map(::OrderItem)
}
