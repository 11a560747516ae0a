/*
 * Holds one onboarding step's views, found by id once, and applies an OnboardingConfig to them.
 * setConfig copies only the title and the two button labels. The body container, info text and
 * info button, and the background, padding, link and bullets the config also carries are not
 * touched here.
 */
package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.config.OnboardingConfig;

/** Binding of layout onboarding_page: one onboarding step's text blocks, link and buttons. */
public class OnboardingPageBinding extends ViewDataBinding {

    /** The root; laid out again when the step is shown as a dialog. */
    public final ConstraintLayout onboardingConstraintlayout;
    /**
     * The scroll view and body container are only looked up here; nothing in this binding fills
     * them.
     */
    public final ScrollView onboardingScrollview;
    public final LinearLayout onboardingBodyContainer;
    public final AppCompatTextView onboardingInfoTextview;
    public final AppCompatButton onboardingInfoButton;
    public final AppCompatButton onboardingPositiveButton;
    public final AppCompatButton onboardingNegativeButton;
    public final AppCompatTextView onboardingTitle;
    /**
     * Kept only so getConfig can return the last config given.
     */
    private OnboardingConfig config;

    /**
     * Any view whose id the layout lacks stays null, and setConfig would then fail on it.
     */
    public OnboardingPageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        onboardingConstraintlayout = root.findViewById(R.id.onboarding_constraintlayout);
        onboardingScrollview = root.findViewById(R.id.onboarding_scrollview);
        onboardingBodyContainer = root.findViewById(R.id.onboarding_body_container);
        onboardingInfoTextview = root.findViewById(R.id.onboarding_info_textview);
        onboardingInfoButton = root.findViewById(R.id.onboarding_info_button);
        onboardingPositiveButton = root.findViewById(R.id.onboarding_positive_button);
        onboardingNegativeButton = root.findViewById(R.id.onboarding_negative_button);
        onboardingTitle = root.findViewById(R.id.onboarding_title);
    }

    public OnboardingConfig getConfig() {
        return config;
    }

    /** The step's look: its title and button labels. */
    public void setConfig(OnboardingConfig config) {
        // config must not be null, since its getters are called at once. A null title or label
        // from the config clears that view's text. Calling again replaces all three texts: a
        // LocationOnboardingConfig built with permissionGranted true gives a different positive
        // label than one built with false.
        this.config = config;
        onboardingTitle.setText(config.getTitle());
        onboardingPositiveButton.setText(config.getPositiveButtonText());
        onboardingNegativeButton.setText(config.getNegativeButtonText());
    }
}
