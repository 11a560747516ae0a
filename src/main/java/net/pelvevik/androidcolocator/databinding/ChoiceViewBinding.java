package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout choice_view; the code reads none of its views yet. */
public class ChoiceViewBinding extends ViewDataBinding {

    /**
     * Only hands the root to the binding base; no views are looked up.
     */
    public ChoiceViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
