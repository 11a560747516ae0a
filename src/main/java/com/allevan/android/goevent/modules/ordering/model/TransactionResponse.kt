package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcelable

/** A payment service's answer to a paid order: the id the service gave the order. */
interface TransactionResponse : Parcelable {
    /**
     * Order.setTransaction copies this into the order's orderId.
     */
    val orderId: String?
}
