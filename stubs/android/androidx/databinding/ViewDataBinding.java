// Stand-in for androidx.databinding:databinding-runtime (not served here): ViewDataBinding, with
// only what the app's bindings and their callers use.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/** Base of the layout bindings: the inflated root, its variables and its lifecycle owner. */
public abstract class ViewDataBinding {

    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Sets the variable with BR id variableId. Returns false when the layout has no such variable;
     * bindings whose variables are set by id override it.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** The owner whose lifecycle LiveData variables would follow; kept for callers to read. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Only stored here; the library also starts observing the owner's lifecycle.
        this.lifecycleOwner = lifecycleOwner;
    }
}
