package net.pelvevik.androidcolocator.binding

import androidx.recyclerview.widget.RecyclerView

/** A list whose rows are bound layouts; subclasses bind [items] to them. */
abstract class BindingAdapter<T>(items: List<T>?) : RecyclerView.Adapter<BindingViewHolder>() {
    /**
     * Open so subclasses can react when a new list is set.
     */
    open var items: List<T>? = items
}
