package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout progressbar; the code reads none of its views yet. */
public class ProgressbarBinding extends ViewDataBinding {

    /**
     * ViewDataBinding keeps the inflated root, reached through getRoot().
     */
    public ProgressbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
