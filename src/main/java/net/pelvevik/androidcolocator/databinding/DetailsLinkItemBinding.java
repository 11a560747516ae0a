package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout details_link_item; the code reads none of its views yet. */
public class DetailsLinkItemBinding extends ViewDataBinding {

    public DetailsLinkItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
