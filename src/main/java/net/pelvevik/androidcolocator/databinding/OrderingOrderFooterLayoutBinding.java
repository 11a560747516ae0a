package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_order_footer_layout; the code reads none of its views yet. */
public class OrderingOrderFooterLayoutBinding extends ViewDataBinding {

    /**
     * ViewDataBinding holds the inflated root; its views are reached through getRoot().
     */
    public OrderingOrderFooterLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
