package net.pelvevik.androidcolocator.t5

import com.allevan.android.goevent.modules.ordering.model.Order

/** The placed order as the confirmation screen shows it: its number and total. */
class b(order: Order) {
    val orderNumber: String = order.orderId ?: ""
    val totalText: String = order.total?.format() ?: ""
}
