package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_order_history_cell; the code reads none of its views yet. */
public class OrderingOrderHistoryCellBinding extends ViewDataBinding {

    public OrderingOrderHistoryCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
