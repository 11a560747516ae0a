/*
 * Takes card payments for an ordering flow through Square's In-App Payments SDK and
 * SquareRepository. The private constructor is reached only through the SingletonHolder companion,
 * and init registers the Square application id whenever a context is present. startCardEntry opens
 * the SDK card form. onCardEntryResult turns the returned Intent into a PaymentResult carrying the
 * card nonce. processOrder creates a Square order and then a transaction on a background
 * coroutine. getPaymentId maps the first tender of a finished transaction to whatever
 * getReceiptUrl returns. All coroutines share one Job on the Default dispatcher.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.allevan.android.goevent.gcframework.util.DialogUtils
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.PaymentResult
import com.allevan.android.goevent.modules.ordering.ResultListener
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderingPaymentProvider
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.AmountMoney
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransaction
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransactionResponse

import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import net.pelvevik.androidcolocator.bindings.SingletonHolder

import sqip.Callback
import sqip.CardEntry
import sqip.CardEntryActivityResult
import sqip.InAppPaymentsSdk

class SquareOrderingPaymentProvider private constructor(val context: Context?) :
    OrderingPaymentProvider, CoroutineScope {

    /**
     * Reports success with the card nonce, or a result with no nonce when the user cancels; any
     * other outcome makes no listener call.
     */
    private class ResultCallback(private val listener: ResultListener<PaymentResult>) :
        Callback<CardEntryActivityResult> {

        override fun onResult(result: CardEntryActivityResult) {
            when {
                result.isSuccess -> listener.onResult(
                    PaymentResult(
                        true,
                        result.successValue.nonce
                    )
                )
                result.isCanceled -> listener.onResult(PaymentResult(false, null))
            }
        }
    }

    private val job = Job()

    /**
     * Every launch and async in this class runs on the Default dispatcher tied to job, so the
     * coroutines started by processOrder share that job's lifetime.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * This is read and split only once, at construction, so later config changes are not seen by
     * this instance.
     */
    private val keyNames = AppConfig.getInstance(context).getString("ordering_square_key_names")
        .split(",")
    private val squareKey: String

    companion object :
        SingletonHolder<SquareOrderingPaymentProvider, Context>(::SquareOrderingPaymentProvider)

    init {
        squareKey = "YOUR_SQUARE_KEY"
        context?.let {
            InAppPaymentsSdk.setSquareApplicationId(
                TextManager.getInstance(it).getString(
                    800300 // Square application id
                )
            )
        }
    }

    private val squareApi = SquareApi(context)

    override fun onCardEntryResult(intent: Intent, listener: ResultListener<PaymentResult>) {
        CardEntry.handleActivityResult(intent, ResultCallback(listener))
    }

    override fun processOrder(
        order: Order?,
        referenceId: String,
        callback: (TransactionResponse?) -> Unit
    ) {
        // With no network, the user sees a dialog and the method returns without invoking
        // callback, so the caller gets neither a response nor null.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            DialogUtils.show(
                context,
                TextManager.getInstance(context).getString(250075),
                "DEFAULT_BACKGROUND"
            )
            return
        }

        // A null order skips the coroutine and reports null to callback straight away.
        order?.let {
            launch {
                val repository = context?.let {
                    SquareRepository(
                        it,
                        squareKey
                    )
                }
                // The first entry of the comma-separated config list is the backend token for both
                // the order and the transaction; both go to the order's location.
                val locationId: String = keyNames.first()
                // Awaiting here makes the Square order exist before the transaction that carries
                // its id. If createSquareOrder or createOrder yields null, squareOrderId is null
                // and the transaction is still attempted.
                val squareOrderId = async(Dispatchers.Default) {
                    val squareOrder = squareApi.createSquareOrder(order)

                    squareOrder?.let { shop ->
                        repository?.createOrder(shop, order, locationId)?.order?.id
                    }
                }.await()

                val response = async(Dispatchers.Default) {
                    // When context is null there is no repository, so response is null. A new
                    // random UUID is made on each call, so repeating processOrder sends a
                    // different value each time.
                    repository?.createTransaction(
                        locationId,
                        order.vendorId ?: "",
                        SquareTransaction(
                            UUID.randomUUID().toString(),
                            squareOrderId,
                            referenceId,
                            AmountMoney(order.total?.normalized()?.amount, order.total?.currency?.currencyCode)
                        )
                    )
                }.await()

                // This runs on a Default dispatcher thread rather than the main thread, so any UI
                // work inside callback must switch threads.
                callback.invoke(response)
            }
        } ?: callback.invoke(null)
    }

    override fun getPaymentId(response: TransactionResponse?): String? {
        // The nullable type check also matches null, and a null response then falls through to
        // return null.
        if (response is SquareTransactionResponse?) {
            response?.transaction?.tenders?.first()?.id?.let { id ->
                context?.let {
                    return SquareRepository(it, squareKey).getReceiptUrl(id)
                }
            }
        }
        return null
    }

    override fun startCardEntry(order: Order?, activity: Activity?) {
        // With a null activity, no card form is started.
        activity?.let {
            CardEntry.startCardEntryActivity(
                it, true,
                CardEntry.DEFAULT_CARD_ENTRY_REQUEST_CODE
            )
        }
    }
}
