package net.pelvevik.androidcolocator.handlers

import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import net.pelvevik.androidcolocator.models.CartItem
import net.pelvevik.androidcolocator.models.OrderHistory

/** A tap on a vendor's row. */
interface VendorSelectionHandler {
    /**
     * Called for the row itself, not for its call button.
     */
    fun onVendorSelected(vendor: Vendor)
}

/** A tap on a vendor's call button. */
interface VendorCallHandler {
    fun onVendorCall(vendor: Vendor)
}

/** A tap on an item of a vendor's menu. */
interface ItemHandler {
    /**
     * The vendor comes along because an item alone does not say whose menu it came from.
     */
    fun onItemSelected(item: VendorItem, vendor: Vendor)
}

/** The remove button of a basket line. */
interface CartItemHandler {
    /**
     * Given the basket line to drop.
     */
    fun onRemoveItem(item: CartItem)
}

/** A tap on a past order. */
interface OrderHistoryHandler {
    fun onOrderSelected(order: OrderHistory)
}
