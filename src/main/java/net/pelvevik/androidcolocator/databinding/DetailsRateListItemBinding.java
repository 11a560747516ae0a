package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout details_rate_list_item; the code reads none of its views yet. */
public class DetailsRateListItemBinding extends ViewDataBinding {

    public DetailsRateListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
