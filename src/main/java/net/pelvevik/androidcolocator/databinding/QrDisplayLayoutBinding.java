package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout qr_display_layout; the code reads none of its views yet. */
public class QrDisplayLayoutBinding extends ViewDataBinding {

    /**
     * The root passes to ViewDataBinding unchanged; it is reached through getRoot().
     */
    public QrDisplayLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
