package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout ordering_landing_view; the code reads none of its views yet. */
public class OrderingLandingViewBinding extends ViewDataBinding {

    /**
     * The root passes to ViewDataBinding unchanged; its views are reached through getRoot().
     */
    public OrderingLandingViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
