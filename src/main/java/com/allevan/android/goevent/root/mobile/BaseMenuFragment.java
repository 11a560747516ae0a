/*
 * Base for menu fragments that fill a container with styled text buttons. initMenu, once an
 * activity is attached, calls the subclass's populateView and then populateItems, in that order.
 * Subclasses add entries through addEmptyButton, which inflates, colors and styles each button
 * before appending it to menuContainer. updateContainerVisibility hides that container while a
 * Facebook access token is present and shows it otherwise.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.util.ButtonStyler;
import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.ColorManager;
import com.allevan.vancouverpride.R;
import com.facebook.AccessToken;

import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable;

public abstract class BaseMenuFragment extends Fragment {

    protected StatefulView statefulView;
    protected ViewGroup menuContainer;

    /**
     * Does nothing while detached. getView() is passed as it is, so it is null if this runs before
     * the fragment's view exists.
     */
    protected void initMenu() {
        if(getActivity() != null) {
            populateView(getView(), getActivity());
            populateItems();
        }
    }

    protected void updateContainerVisibility(){
        if(menuContainer != null) {
            // Hidden while a Facebook access token exists and visible otherwise; nothing happens
            // until menuContainer is set.
            if (AccessToken.getCurrentAccessToken() != null) {
                menuContainer.setVisibility(View.GONE);
            } else {
                menuContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected abstract void populateView(final View rootView, Context context);
    protected abstract void populateItems();

    protected void addEmptyButton(String title, String drawableKey, String colorKey, View.OnClickListener onClickListener) {
        // Inflated against menuContainer for its layout params but not attached, because addView
        // below attaches it; menuContainer must be non-null by now or addView throws.
        AutoColorTextView button = (AutoColorTextView) LayoutInflater.from(getActivity()).inflate(R.layout.rightmenu_empty_button, menuContainer, false);

        int textColor = ColorManager.getInstance(getContext()).getColor(colorKey);

        button.setTextColor(textColor);
        button.setOnClickListener(onClickListener);
        button.setText(title);

        styleButton(button, drawableKey);

        menuContainer.addView(button);
    }

    protected void styleButton(AutoColorTextView button, String drawableKey) {
        // Only the left icon comes from drawableKey; the pressed and text color keys are the same
        // for every button.
        ArtworkDrawable leftDrawable = new ArtworkDrawable(getContext(), drawableKey, "autocolor_pressed", "rightMenu_favoritesZone_text");

        // look
        ButtonStyler.setBackground(button, ColorManager.getInstance(getContext()).getButtonBackground("rightMenu_favoritesZone_background", R.dimen.right_menu_button_corner_radius));
        // One dimension serves as the padding on all four sides and as the gap between icon and
        // text.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.right_menu_drawable_padding);
        button.setPadding(padding, padding, padding, padding);
        button.setCompoundDrawablePadding(padding);
        button.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        button.setPressedColorFilter(ArtworkDrawable.getPressedColorFilter(getContext()));

        // behaviour
        button.setClickable(true);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    protected void onPostResume() {
        // Do nothing
    }

    public void refreshAfterOTA() {
        // Do nothing
    }
}
