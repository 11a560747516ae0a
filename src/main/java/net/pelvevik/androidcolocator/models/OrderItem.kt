package net.pelvevik.androidcolocator.models

import com.allevan.android.goevent.modules.ordering.model.VendorItem

/** A row of a vendor's menu: the [item] with its price as shown. */
class OrderItem(val item: VendorItem) {
    val title: String get() = item.title ?: ""
    val subtitle: String get() = item.subtitle ?: ""
    /**
     * No price shows an empty text rather than "null".
     */
    val priceText: String get() = item.price?.format() ?: ""
}
