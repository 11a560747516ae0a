package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_item_detail_view; the code reads none of its views yet. */
public class OrderingItemDetailViewBinding extends ViewDataBinding {

    /**
     * ViewDataBinding keeps the inflated root; callers reach its views through getRoot().
     */
    public OrderingItemDetailViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
