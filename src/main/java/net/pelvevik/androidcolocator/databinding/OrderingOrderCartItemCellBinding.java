package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_order_cart_item_cell; its adapter finds view_foreground by id. */
public class OrderingOrderCartItemCellBinding extends ViewDataBinding {

    public OrderingOrderCartItemCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
