package net.pelvevik.androidcolocator.ordering

import com.allevan.android.goevent.modules.ordering.model.Order

/** The placed order as the confirmation screen shows it: its number and total. */
class OrderingConfirmationViewData(order: Order) {
    /**
     * A missing order id or total shows as empty text, not "null".
     */
    val orderNumber: String = order.orderId ?: ""
    val totalText: String = order.total?.format() ?: ""
}
