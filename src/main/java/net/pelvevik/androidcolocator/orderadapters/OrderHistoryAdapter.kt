/*
 * Shows past orders as data-bound rows: onCreateViewHolder inflates ordering_order_history_cell
 * into a plain BindingViewHolder, and onBindViewHolder writes the row's OrderHistory and the
 * shared handler into it by variable id. The constructor has no default values, so every caller
 * passes both arguments, and either may be null.
 */
package net.pelvevik.androidcolocator.orderadapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.binding.BindingAdapter
import net.pelvevik.androidcolocator.binding.BindingViewHolder
import net.pelvevik.androidcolocator.handlers.OrderHistoryHandler
import net.pelvevik.androidcolocator.models.OrderHistory
import net.pelvevik.androidcolocator.util.getItem

/**
 * Order History Adapter
 * @param items the order history items to map
 * @param handler the handler bound to each cell
 */
public class OrderHistoryAdapter(items: List<OrderHistory>?, private val handler: OrderHistoryHandler?) : BindingAdapter<OrderHistory>(items) {

    /**
     * Replacing the list only swaps the reference; no notify call is made here.
     */
    override var items: List<OrderHistory>? = items
        get() = field
        set(value) {
            field = value
        }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Ids 44 and 42 must be variables declared by ordering_order_history_cell; a null list
        // binds null as the item.
        holder.binding.setVariable(44, items?.getItem(position))
        holder.binding.setVariable(42, handler)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: ViewDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.ordering_order_history_cell, parent, false)
        return BindingViewHolder(binding)
    }
}
