package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout receipt_layout; the code reads none of its views yet. */
public class ReceiptLayoutBinding extends ViewDataBinding {

    /**
     * The inflated root is held by ViewDataBinding and reached through getRoot().
     */
    public ReceiptLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
