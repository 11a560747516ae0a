package com.allevan.android.goevent.modules.ordering

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderingVendorModel
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.provider.square.SquareVendorsProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.pelvevik.androidcolocator.models.OrderHistory
import net.pelvevik.androidcolocator.models.OrderHistoryDetail

/** Food and drink ordering: the vendors loaded, the basket being filled and the orders placed. */
object Ordering {

    /** The placed orders kept on the device, newest first: the order history. */
    class BasketPersistence private constructor(context: Context) {

        private val preferences = context.getSharedPreferences("ordering", Context.MODE_PRIVATE)

        fun backupOrder(order: Order) {
            val vendor = OrderingHelper.getVendorById(order.vendorId)
            val entry = OrderHistory(order.id, order.orderId, order.vendorId, vendor?.name, order.total?.format() ?: "",
                System.currentTimeMillis(), order.items.map { OrderHistoryDetail(it.title, it.totalText) })
            // The new entry goes first, and any earlier entry with the same id is dropped, so
            // saving an order again moves it to the top instead of duplicating it.
            val orders = listOf(entry) + getOrders().filter { it.id != order.id }
            preferences.edit().putString(KEY_ORDERS, Gson().toJson(orders)).apply()
        }

        fun getOrders(): List<OrderHistory> =
            preferences.getString(KEY_ORDERS, null)?.let { Gson().fromJson<List<OrderHistory>>(it, object : TypeToken<List<OrderHistory>>() {}.type) }
                ?: emptyList()

        companion object {
            private const val KEY_ORDERS = "orders"

            @JvmStatic
            fun from(context: Context) = BasketPersistence(context.applicationContext)
        }
    }

    /** The basket: one order at a time, for one vendor. */
    object OrderingMode {
        private val order = MutableLiveData<Order?>()

        fun current(): LiveData<Order?> = order

        /**
         * One more of [item] in the basket. An order holds one vendor's items, so an item of
         * another vendor starts a new basket.
         */
        fun add(vendor: Vendor, item: VendorItem) {
            // The basket is reused only for the same vendor. An item from another vendor drops the
            // old basket and starts a new order.
            val current = order.value?.takeIf { it.vendorId == vendor.id } ?: Order(vendorId = vendor.id)
            current.add(item)
            // Assigning the same object again is what notifies observers; changing the order in
            // place alone would not.
            order.value = current
        }

        fun remove(item: net.pelvevik.androidcolocator.models.CartItem) {
            order.value?.let {
                it.remove(item)
                // Reassigned for the same reason as in add(), so observers see the removal.
                order.value = it
            }
        }

        /** An empty basket. */
        fun reset() {
            order.value = null
        }
    }

    /** The vendors last loaded, by id. */
    object OrderingHelper {
        private var vendors: Map<String, Vendor> = emptyMap()

        fun setVendors(vendors: Map<String, Vendor>) {
            // Copied, so later changes to the caller's map do not reach the vendors held here.
            this.vendors = HashMap(vendors)
        }

        /**
         * A null or unknown id gives null.
         */
        fun getVendorById(id: String?): Vendor? = vendors[id]
    }

    /** The checkout under way: the [order] being paid while the card entry screen is shown. */
    class CheckoutState {
        var order: Order? = null

        fun reset() {
            order = null
        }
    }

    /**
     * One checkout for the whole app. It holds the order from the start of card entry until its
     * result arrives.
     */
    val state = CheckoutState()

    /** The vendors' model, loading from the festival's Square locations. */
    fun getVendorModel(context: Context) = OrderingVendorModel(SquareVendorsProvider.from(context))

    /** Forgets the vendors and the basket. */
    fun reset() {
        OrderingHelper.setVendors(emptyMap())
        OrderingMode.reset()
        state.reset()
    }
}
