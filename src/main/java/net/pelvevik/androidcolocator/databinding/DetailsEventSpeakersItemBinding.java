package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout details_event_speakers_item; the code reads none of its views yet. */
public class DetailsEventSpeakersItemBinding extends ViewDataBinding {

    /**
     * Only hands the root to the binding base; no views are looked up.
     */
    public DetailsEventSpeakersItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
