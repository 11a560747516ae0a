package net.pelvevik.androidcolocator.models

/** A placed order as kept on the device for the order history. */
class OrderHistory(
    val id: String,
    val orderId: String?,
    val vendorId: String?,
    val vendorName: String?,
    val totalText: String,
    val date: Long,
    val lines: List<OrderHistoryDetail>
)

/** A line of a placed order. */
class OrderHistoryDetail(val title: String, val totalText: String)
