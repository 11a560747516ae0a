package net.pelvevik.androidcolocator.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout onboarding; the code reads none of its views yet. */
public class OnboardingBinding extends ViewDataBinding {

    /**
     * Only hands the root to the binding base; no views are looked up.
     */
    public OnboardingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
