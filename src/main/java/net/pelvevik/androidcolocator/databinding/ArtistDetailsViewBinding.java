package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout artist_details_view; the code reads none of its views yet. */
public class ArtistDetailsViewBinding extends ViewDataBinding {

    public ArtistDetailsViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
