/*
 * Lists the orders saved on this device, read once when the view is created, so an order placed
 * later appears only when the view is made again. Tapping an order fills the detail list under it
 * with that order's lines, and the empty text shows when there are no orders.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.databinding.OrderingOrderHistoryLayoutBinding
import net.pelvevik.androidcolocator.handlers.OrderHistoryHandler
import net.pelvevik.androidcolocator.models.OrderHistory
import net.pelvevik.androidcolocator.orderadapters.OrderHistoryAdapter
import net.pelvevik.androidcolocator.orderadapters.OrderHistoryDetailAdapter

/** The orders placed from this device, newest first; a tap on one shows its lines. */
class OrderingOrderHistoryFragment : OrderingBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<OrderingOrderHistoryLayoutBinding>(inflater, R.layout.ordering_order_history_layout, container, false)
        // No persistence gives an empty list, which shows the empty text.
        val orders = basketPersistence?.getOrders().orEmpty()
        val detailAdapter = OrderHistoryDetailAdapter()
        binding.detailLines.layoutManager = LinearLayoutManager(inflater.context)
        binding.detailLines.adapter = detailAdapter
        binding.historyRecyclerView.layoutManager = LinearLayoutManager(inflater.context)
        binding.historyRecyclerView.adapter = OrderHistoryAdapter(orders, object : OrderHistoryHandler {
            override fun onOrderSelected(order: OrderHistory) {
                // The detail list is replaced, so it shows one order's lines at a time.
                detailAdapter.items = order.lines
                detailAdapter.notifyDataSetChanged()
            }
        })
        binding.emptyText.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        getMenuBar()?.setTitle(context, getString(R.string.ordering_history))
    }
}
