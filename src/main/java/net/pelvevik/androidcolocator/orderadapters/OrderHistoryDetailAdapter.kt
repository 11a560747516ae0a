/*
 * Shows the lines of one past order as data-bound rows: each row inflates
 * ordering_order_history_detail_item_cell, and binding sets only the OrderHistoryDetail, with no
 * handler, so cells get no callbacks from this adapter. onCreateViewHolder returns its own
 * OrderHistoryDetailViewHolder, which adds nothing to BindingViewHolder.
 */
package net.pelvevik.androidcolocator.orderadapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.binding.BindingAdapter
import net.pelvevik.androidcolocator.binding.BindingViewHolder
import net.pelvevik.androidcolocator.models.OrderHistoryDetail
import net.pelvevik.androidcolocator.util.getItem

/**
 * Order History Detail Adapter
 */
public class OrderHistoryDetailAdapter @JvmOverloads constructor(
    items: List<OrderHistoryDetail>? = null
) : BindingAdapter<OrderHistoryDetail>(items) {

    /**
     * Assigning a new list only replaces the reference, without a notify call.
     */
    override var items: List<OrderHistoryDetail>? = items
        get() = field
        set(value) {
            field = value
        }

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Uses id 44, the same id OrderHistoryAdapter uses for its item, but against this detail
        // cell's own binding.
        holder.binding.setVariable(44, items?.getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OrderHistoryDetailViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.ordering_order_history_detail_item_cell,
            parent,
            false
        )
        return OrderHistoryDetailViewHolder(binding)
    }

    /**
     * Declared inner yet adds no members; it only gives the holder a distinct type.
     */
    inner class OrderHistoryDetailViewHolder(binding: ViewDataBinding) :
        BindingViewHolder(binding)
}
