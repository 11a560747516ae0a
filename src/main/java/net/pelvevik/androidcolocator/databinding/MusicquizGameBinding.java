package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout musicquiz_game; the code reads none of its views yet. */
public class MusicquizGameBinding extends ViewDataBinding {

    /**
     * Only hands the root to the binding base; no views are looked up.
     */
    public MusicquizGameBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
