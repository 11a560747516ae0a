package com.allevan.android.goevent.modules.ordering.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.goframework.manager.AppConfig
import java.util.UUID
import net.pelvevik.androidcolocator.models.CartItem

/**
 * The basket for one vendor, then the order placed from it: the [items] with their quantities,
 * the [total], and once paid the payment service's answer and the [orderId] it gave.
 */
class Order(
    val id: String = UUID.randomUUID().toString(),
    val vendorId: String?,
    val items: ArrayList<CartItem> = ArrayList()
) : Parcelable {

    var orderId: String? = null
        private set

    private var transactionPayload: TransactionResponse? = null

    val transaction: TransactionResponse? get() = transactionPayload

    private var cancellable = false

    /** Whether the placed order may still be cancelled (config "ordering_order_cancellable"). */
    val isCancellable: Boolean get() = cancellable

    /** The sum of the lines, null for an empty basket. */
    val total: Money?
        get() = items.mapNotNull { it.total }.reduceOrNull(Money::plus)

    /** One more of [item]: its line's quantity grows, or a line is added. */
    fun add(item: VendorItem) {
        // Lines are matched by item id, so each item has at most one line.
        val index = items.indexOfFirst { it.item.id == item.id }
        // The line is replaced by a new CartItem rather than changed in place: quantity 2 becomes
        // a new line with quantity 3.
        if (index >= 0) items[index] = CartItem(item, items[index].quantity + 1) else items.add(CartItem(item, 1))
    }

    fun remove(cartItem: CartItem) {
        // The whole line goes, whatever its quantity.
        items.removeAll { it.item.id == cartItem.item.id }
    }

    fun setTransaction(transaction: TransactionResponse?) {
        transactionPayload = transaction
        // orderId follows the transaction, so a null transaction clears both.
        orderId = transaction?.orderId
    }

    fun setCancellable(context: Context) {
        cancellable = AppConfig.getInstance(context).getBoolean("ordering_order_cancellable")
    }

    override fun describeContents() = 0

    /**
     * The field order must match createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(vendorId)
        parcel.writeTypedList(items)
        parcel.writeString(orderId)
        parcel.writeParcelable(transactionPayload, flags)
        // The flag is stored as 1 or 0, and only 1 reads back as true.
        parcel.writeInt(if (cancellable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Order> {
            override fun createFromParcel(source: Parcel): Order {
                // The id is always written, since it is non-null. A missing item list reads back
                // as empty.
                val order = Order(source.readString()!!, source.readString(), source.createTypedArrayList(CartItem.CREATOR) ?: ArrayList())
                order.orderId = source.readString()
                order.transactionPayload = source.readParcelable(Order::class.java.classLoader)
                order.cancellable = source.readInt() == 1
                return order
            }
            override fun newArray(size: Int) = arrayOfNulls<Order>(size)
        }
    }
}
