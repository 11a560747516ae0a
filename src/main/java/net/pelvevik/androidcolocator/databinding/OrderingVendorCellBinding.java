package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_vendor_cell; the code reads none of its views yet. */
public class OrderingVendorCellBinding extends ViewDataBinding {

    public OrderingVendorCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
