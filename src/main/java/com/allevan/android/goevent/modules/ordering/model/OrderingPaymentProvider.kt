package com.allevan.android.goevent.modules.ordering.model

import android.app.Activity
import android.content.Intent
import com.allevan.android.goevent.modules.ordering.PaymentResult
import com.allevan.android.goevent.modules.ordering.ResultListener

/**
 * A payment service: the card entry screen, its result, then the order sent and paid with the
 * card ([processOrder]), and the receipt of a paid order ([getPaymentId]).
 */
interface OrderingPaymentProvider {
    fun startCardEntry(order: Order?, activity: Activity?)
    fun onCardEntryResult(intent: Intent, listener: ResultListener<PaymentResult>)
    /**
     * referenceId is the card nonce from the card entry result. The basket screen treats a null
     * response as an order failure.
     */
    fun processOrder(order: Order?, referenceId: String, callback: (TransactionResponse?) -> Unit)
    fun getPaymentId(response: TransactionResponse?): String?
}
