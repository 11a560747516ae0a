package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_cart_layout; the code reads none of its views yet. */
public class OrderingCartLayoutBinding extends ViewDataBinding {

    /**
     * The inflated root is held by ViewDataBinding; its views are reached through getRoot().
     */
    public OrderingCartLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
