/*
 * Lists cart entries as data-bound rows: onCreateViewHolder inflates ordering_order_cart_item_cell
 * into a CartItemViewHolder, which also keeps the view_foreground layout, and onBindViewHolder
 * sets the handler, the CartItem and a vendor. Unlike the other values, the vendor is not passed
 * in but looked up on every bind from the current ordering mode's order. All rows therefore show
 * whichever vendor that order points to at bind time.
 */
package net.pelvevik.androidcolocator.orderadapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.binding.BindingAdapter
import net.pelvevik.androidcolocator.binding.BindingViewHolder
import net.pelvevik.androidcolocator.handlers.CartItemHandler
import net.pelvevik.androidcolocator.models.CartItem
import net.pelvevik.androidcolocator.util.getItem

/**
 * Order Cart Item Adapter
 * @param items the order items to map
 */
public class OrderCartItemAdapter @JvmOverloads constructor(
    items: List<CartItem>? = null,
    private val handler: CartItemHandler? = null
) : BindingAdapter<CartItem>(items) {

    /**
     * Assigning a new list only replaces the reference; this setter makes no notify call.
     */
    override var items: List<CartItem>? = items
        get() = field
        set(value) {
            field = value
        }

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Handler and item are fixed per row, while the vendor below is fetched fresh on each
        // bind; a null current order hands getVendorById a null vendorId.
        holder.binding.setVariable(15, handler)
        holder.binding.setVariable(10, items?.getItem(position))
        // vendor looked up from the currently active order
        holder.binding.setVariable(
            18,
            Ordering.OrderingHelper.getVendorById((Ordering.OrderingMode.current().value as Order?)?.vendorId)
        )
    }

    /**
     * Declares the subclass as its return type so callers can reach foregroundView;
     * onBindViewHolder still receives it as a BindingViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.ordering_order_cart_item_cell,
                parent,
                false
            )
        return CartItemViewHolder(binding)
    }


    /**
     * Declared inner, so each holder keeps a reference to its adapter.
     */
    inner class CartItemViewHolder(binding: ViewDataBinding) : BindingViewHolder(binding) {
        /**
         * Looked up once when the holder is created rather than on each bind.
         */
        val foregroundView: RelativeLayout = binding.root.findViewById(R.id.view_foreground)
    }
}
