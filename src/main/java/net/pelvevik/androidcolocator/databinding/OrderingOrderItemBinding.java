package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_order_item; the code reads none of its views yet. */
public class OrderingOrderItemBinding extends ViewDataBinding {

    /**
     * ViewDataBinding keeps the inflated root, reached through getRoot().
     */
    public OrderingOrderItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
