package com.allevan.android.goevent.modules.ordering

/** How a card entry ended: paid with the card standing for [nonce], or not. */
data class PaymentResult(val success: Boolean, val nonce: String?)

/** Receives one result. */
fun interface ResultListener<T> {
    /**
     * The only abstract method, so callers pass a lambda, as the card entry result handling does.
     */
    fun onResult(result: T)
}
