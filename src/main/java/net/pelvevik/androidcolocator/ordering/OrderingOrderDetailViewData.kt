package net.pelvevik.androidcolocator.ordering

import com.allevan.android.goevent.modules.ordering.model.Order
import net.pelvevik.androidcolocator.models.OrderHistoryDetail

/** An order's lines as its detail shows them. */
class OrderingOrderDetailViewData(order: Order) {
    /**
     * One line per item, in the same order as order.items.
     */
    val lines: List<OrderHistoryDetail> = order.items.map { OrderHistoryDetail(it.title, it.totalText) }
}
