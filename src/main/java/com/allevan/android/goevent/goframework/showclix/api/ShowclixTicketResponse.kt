package com.allevan.android.goevent.goframework.showclix.api

import com.google.gson.annotations.SerializedName
import net.pelvevik.androidcolocator.tickets.Ticket

/**
 * The tickets of a Showclix member as the ticket API lists them.
 */
class ShowclixTicketResponse(@SerializedName("data") private val data: List<Item>?) {

    class Item(
        @SerializedName("event_name") val eventName: String?,
        @SerializedName("barcode") val barcode: String?,
        @SerializedName("voided") val voided: Boolean
    )

    /**
     * A missing data list gives no tickets instead of failing. Each item becomes one Ticket,
     * voided ones included.
     */
    fun tickets(): List<Ticket> = data.orEmpty().map { Ticket(it.eventName, it.barcode, it.voided) }
}
