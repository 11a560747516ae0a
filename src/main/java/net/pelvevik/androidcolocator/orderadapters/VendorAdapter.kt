/*
 * Lists vendors as data-bound rows that carry two separate callbacks: onCreateViewHolder inflates
 * ordering_vendor_cell, and onBindViewHolder writes the VendorItem2 at the position, plus the
 * selection handler and the call handler, into the binding. Both handlers are the same instances
 * for every row; only the item differs with position.
 */
package net.pelvevik.androidcolocator.orderadapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.binding.BindingAdapter
import net.pelvevik.androidcolocator.binding.BindingViewHolder
import net.pelvevik.androidcolocator.handlers.VendorCallHandler
import net.pelvevik.androidcolocator.handlers.VendorSelectionHandler
import net.pelvevik.androidcolocator.models.VendorItem2
import net.pelvevik.androidcolocator.util.getItem

/**
 * Vendor Adapter
 * @param items the vendors items to map
 * @param handler the selection handler bound to each cell
 * @param callHandler the call handler bound to each cell
 */
public class VendorAdapter @JvmOverloads constructor(
    items: List<VendorItem2>? = null,
    private val handler: VendorSelectionHandler? = null,
    private val callHandler: VendorCallHandler? = null
) : BindingAdapter<VendorItem2>(items) {

    /**
     * Assigning a new list only swaps the reference, since this setter makes no notify call.
     */
    override var items: List<VendorItem2>? = items
        get() = field
        set(value) {
            field = value
        }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Ids 16, 33 and 30 must be variables declared by ordering_vendor_cell; a null list binds
        // null as the item.
        holder.binding.setVariable(16, items?.getItem(position))
        // Either handler may be null, since both default to null, and null is then bound.
        holder.binding.setVariable(33, handler)
        holder.binding.setVariable(30, callHandler)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(layoutInflater, R.layout.ordering_vendor_cell, parent, false)
        return BindingViewHolder(binding)
    }
}
