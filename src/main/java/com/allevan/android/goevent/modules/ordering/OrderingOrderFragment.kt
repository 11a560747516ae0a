/*
 * Shows the basket held in OrderingMode and redraws its lines, total and Pay button on every
 * change of that LiveData. Pay copies the basket into Ordering.state and starts the card entry.
 * The result returns later through onActivityResult, which reads the order back from that shared
 * state, so that step must come first. A usable card sends the order with the nonce. A non-null
 * answer empties the basket and pushes the confirmation with the order and the answer; any failure
 * pushes it with an error type instead.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.provider.square.SquareOrderingPaymentProvider
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.databinding.OrderingOrderViewBinding
import net.pelvevik.androidcolocator.handlers.CartItemHandler
import net.pelvevik.androidcolocator.models.CartItem
import net.pelvevik.androidcolocator.orderadapters.OrderCartItemAdapter
import sqip.CardEntry

/**
 * The basket: its lines (each can be removed), the total, and Pay, which opens the payment
 * service's card entry. A card sends the order and shows it confirmed (or the order failure); a
 * cancelled card entry shows the payment failure, and the basket stays.
 */
class OrderingOrderFragment : OrderingBaseFragment() {

    /**
     * Set in onCreateView; show reaches it through safe calls.
     */
    private var binding: OrderingOrderViewBinding? = null

    /**
     * Starts with no items, and show fills it. A removal goes to OrderingMode, whose change comes
     * back through the observer.
     */
    private val adapter = OrderCartItemAdapter(null, object : CartItemHandler {
        override fun onRemoveItem(item: CartItem) = orderingMode.remove(item)
    })

    /**
     * Looked up again on each use; requireContext throws once the fragment is detached.
     */
    private val paymentProvider get() = SquareOrderingPaymentProvider.from(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<OrderingOrderViewBinding>(inflater, R.layout.ordering_order_view, container, false)
        binding.cartRecyclerView.layoutManager = LinearLayoutManager(inflater.context)
        binding.cartRecyclerView.adapter = adapter
        binding.checkoutButton.setOnClickListener { checkout() }
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle, so the observer stops with the view; the current basket
        // is delivered on start for the first draw.
        orderingMode.current().observe(viewLifecycleOwner) { show(it) }
    }

    override fun onResume() {
        super.onResume()
        getMenuBar()?.setTitle(context, getString(R.string.ordering_basket))
    }

    private fun show(order: Order?) {
        // A copy, so the adapter does not share the order's mutable list.
        adapter.items = order?.items?.toList()
        adapter.notifyDataSetChanged()
        binding?.total?.text = getString(R.string.ordering_total, order?.total?.format() ?: "")
        // Disabled for no basket or an empty one.
        binding?.checkoutButton?.isEnabled = !order?.items.isNullOrEmpty()
    }

    private fun checkout() {
        val order = orderingMode.current().value ?: return
        // Kept in shared state because the card result arrives in a later callback, not in this
        // call.
        Ordering.state.order = order
        paymentProvider.startCardEntry(order, activity)
    }

    @Deprecated("The payment service's card entry answers through the activity")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and results without data are left to the default handling.
        if (requestCode != CardEntry.DEFAULT_CARD_ENTRY_REQUEST_CODE || data == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        paymentProvider.onCardEntryResult(data) { result ->
            val order = Ordering.state.order
            val nonce = result.nonce
            // An unsuccessful entry, a missing nonce or no order in state all count as a payment
            // failure.
            if (!result.success || nonce == null || order == null) {
                showConfirmation(bundleOf(OrderingConfirmationFragment.ERROR_KEY to OrderingConfirmationFragment.ErrorType.Payment.name))
                return@onCardEntryResult
            }
            paymentProvider.processOrder(order, nonce) { response ->
                activity?.runOnUiThread {
                    if (response == null) {
                        showConfirmation(bundleOf(OrderingConfirmationFragment.ERROR_KEY to OrderingConfirmationFragment.ErrorType.Order.name))
                    } else {
                        // Only a placed order empties the basket; after an order failure it stays
                        // for another try.
                        orderingMode.reset()
                        showConfirmation(bundleOf(OrderingConfirmationFragment.ORDER_KEY to order,
                            OrderingConfirmationFragment.TRANSACTION_PAYLOAD_KEY to response))
                    }
                }
            }
        }
    }

    private fun showConfirmation(args: Bundle) {
        // The answer can arrive after the fragment has left its activity, so it is only shown
        // while added.
        if (isAdded) navigator.push(OrderingConfirmationFragment::class.java, args)
    }
}
