/*
 * Feeds a RecyclerView with ordering item cells through data binding: onCreateViewHolder inflates
 * ordering_item_cell and wraps its binding, then onBindViewHolder writes the vendor, the row's
 * OrderItem and the handler into that binding by variable id. The vendor and handler are the same
 * for every row; only the item changes with position.
 */
package net.pelvevik.androidcolocator.orderadapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.binding.BindingAdapter
import net.pelvevik.androidcolocator.binding.BindingViewHolder
import net.pelvevik.androidcolocator.handlers.ItemHandler
import net.pelvevik.androidcolocator.models.OrderItem
import net.pelvevik.androidcolocator.util.getItem

/**
 * Item Adapter
 * @param items the items to map
 * @param handler the handler bound to each cell
 * @param vendor the associated vendor
 */
public class ItemAdapter @JvmOverloads constructor(
    items: List<OrderItem>? = null,
    private val handler: ItemHandler? = null,
    private val vendor: Vendor?
) : BindingAdapter<OrderItem>(items) {

    /**
     * Read by getItemCount and onBindViewHolder; assigning a new list only swaps the reference,
     * since this setter makes no notify call of its own.
     */
    override var items: List<OrderItem>? = items
        get() = field
        set(value) {
            field = value
        }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Each id must match a variable the layout declares; setVariable returns false and binds
        // nothing for an id the binding does not know.
        holder.binding.setVariable(18, vendor)
        holder.binding.setVariable(27, items?.getItem(position))
        holder.binding.setVariable(36, handler)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(layoutInflater, R.layout.ordering_item_cell, parent, false)
        return BindingViewHolder(binding)
    }
}
