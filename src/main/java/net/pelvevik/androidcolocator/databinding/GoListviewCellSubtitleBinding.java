package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout go_listview_cell_subtitle; the code reads none of its views yet. */
public class GoListviewCellSubtitleBinding extends ViewDataBinding {

    /**
     * Only hands the root to the binding base; no views are looked up.
     */
    public GoListviewCellSubtitleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
