/*
 * A RecyclerView adapter that inflates every row with data binding from one layout, then hands the
 * row's binding and item to the subclass's bind to fill it in.
 */
package net.pelvevik.androidcolocator.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** A list of [items] in a detail screen, each shown in the bound layout [layoutId]. */
abstract class BindingAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<BindingAdapter.Holder>() {

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Only assigning a new list notifies the view, and then every row is rebound, with no per-item
     * difference worked out.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.binding, items[position])

    protected abstract fun bind(binding: ViewDataBinding, item: T)
}
