package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout onboarding_dialog_page; the code reads none of its views yet. */
public class OnboardingDialogPageBinding extends ViewDataBinding {

    /**
     * The inflated root is kept by ViewDataBinding and reached through getRoot().
     */
    public OnboardingDialogPageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
