package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_item_cell; the code reads none of its views yet. */
public class OrderingItemCellBinding extends ViewDataBinding {

    public OrderingItemCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
