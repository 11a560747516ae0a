package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout showclix_account_layout, built from its root views (the mapper passes one); the
 * code reads none of its views yet.
 */
public class ShowclixAccountLayoutBinding extends ViewDataBinding {

    public ShowclixAccountLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Only the first root becomes getRoot(). An empty array throws
        // ArrayIndexOutOfBoundsException.
        super(bindingComponent, roots[0]);
    }
}
