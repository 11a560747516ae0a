package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout venue_details_view; the code reads none of its views yet. */
public class VenueDetailsViewBinding extends ViewDataBinding {

    /**
     * ViewDataBinding keeps the inflated root; callers reach it through getRoot().
     */
    public VenueDetailsViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
