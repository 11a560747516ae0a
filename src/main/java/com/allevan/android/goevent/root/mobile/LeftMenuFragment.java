/*
 * Builds the left side menu from themed artwork. layoutBackgrounds places the sponsor, header,
 * footer and background images and records menuWidth; addFeatureCells then lays feature buttons
 * into rows no wider than menuWidth, so those two calls must run in that order. Image names carry
 * the current language name, and a missing image leaves its view as inflated. A tapped feature
 * reports its name and index to the LeftMenuFeatureListener, and the width of the menu background
 * bitmap goes to the LeftMenuWidthListener when the view is created.
 */
package com.allevan.android.goevent.root.mobile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.gcframework.util.ButtonStyler;
import com.allevan.android.goevent.goframework.GOBaseFragment;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;
import com.allevan.vancouverpride.R;

import java.util.Locale;

import net.pelvevik.androidcolocator.bindings.BuildEnvironment;
import net.pelvevik.androidcolocator.bindings.ExternalLinkIntents;
import net.pelvevik.androidcolocator.bindings.InternalLinkHelper;
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;

public class LeftMenuFragment extends GOBaseFragment {

    /**
     * Width in pixels of the features background, used as the width budget of each button row; set
     * by layoutBackgrounds.
     */
    private int menuWidth;

    private LeftMenuWidthListener widthListener;
    private LeftMenuFeatureListener featureListener;

    /**
     * Result of bindFeature: Found means pressed artwork was bound, Disabled means only the
     * "_disabled" fallback exists, and NotFound means neither exists, which ends the button loop.
     */
    private enum FeatureState {
        Found,
        Disabled,
        NotFound
    }

    private View.OnClickListener headerClickListener = view -> openSponsorLink();

    private void openSponsorLink() {
        String url = TextManager.getInstance(getContext()).getString(100401);
        try {
            if (url.startsWith("internal://")) {
                if (InternalLinkHelper.canHandle(getContext(), url)) {
                    getActivity().startActivity(InternalLinkHelper.createIntent(getContext(), url));
                }
            } else {
                getActivity().startActivity(ExternalLinkIntents.createIntent(getContext(), url));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null, leaving the view untouched, when the image manager has no drawable of that
     * name; callers use that null to skip margins and offsets.
     */
    private ImageView loadImageView(String name, int resourceId, View parentView) {
        Drawable drawable = GOImageManager.getInstance(getActivity()).getDrawable(name);
        if(drawable != null) {
            ImageView imageView = parentView.findViewById(resourceId);
            imageView.setImageDrawable(drawable);
            return imageView;
        }
        return null;
    }

    private void layoutBackgrounds(View view) {

        final String locale = GOLocaleManager.Companion.getOrCreate(getActivity()).getLanguageName();
        // y is how far each fixed header image is pulled upward through a negative top margin.
        final int y = getActivity().getResources().getDimensionPixelSize(R.dimen.ios7_negative_margin);
        final int footerMargin;

        ImageView sponsor = view.findViewById(R.id.sponsor);
        String sponsorDrawableName = String.format("leftmenu_sponsor_button_%s", locale);

        // Without sponsor artwork bindFeature leaves the image empty, which makes footerMargin 0
        // below.
        bindFeature(sponsor, sponsorDrawableName);
        sponsor.setContentDescription(TextManager.getInstance(getContext()).getString(100402));

        if(sponsor.getDrawable() != null) {
            // The sponsor height is added to the scroll area's bottom margin here and to the fixed
            // footer images' bottom padding further down.
            footerMargin = sponsor.getDrawable().getMinimumHeight();
            final String url = TextManager.getInstance(getActivity()).getString(100401);
            // An empty URL leaves the sponsor image unclickable.
            if(url != null && url.isEmpty()) {
                sponsor.setClickable(false);
            } else {
                sponsor.setOnClickListener(headerClickListener);
            }
            FrameLayout.LayoutParams scrollLayoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.scroll).getLayoutParams();
            scrollLayoutParams.setMargins(scrollLayoutParams.leftMargin, scrollLayoutParams.topMargin, scrollLayoutParams.rightMargin, scrollLayoutParams.bottomMargin + footerMargin);
        } else {
            footerMargin = 0;
        }

        final ImageView headerFixedBackground = loadImageView("leftmenu_header_background",R.id.header_fixed_background,view);
        final ImageView headerFixedForeground = loadImageView(String.format("leftmenu_header_fixed_%s", locale),R.id.header_fixed_foreground,view);
        
        if (headerFixedBackground != null) {
            ((FrameLayout.LayoutParams) headerFixedBackground.getLayoutParams()).topMargin = -y;
        }
        if(headerFixedForeground != null) {
            ((FrameLayout.LayoutParams) headerFixedForeground.getLayoutParams()).topMargin = -y;
        }

        // Space left for the scrollable header below the fixed one; for example a 200 px fixed
        // foreground with y of 20 gives 180, and no fixed foreground gives 0.
        final int offsetHeaderScrollable = headerFixedForeground != null && headerFixedForeground.getDrawable() != null ? headerFixedForeground.getDrawable().getMinimumHeight() - y : 0;
        final ImageView headerScrollable = loadImageView(String.format("leftmenu_header_scrollable_%s", locale), R.id
                .header_scrollable, view);
        final ImageView footerFixedBackground = loadImageView("leftmenu_footer_background",R.id.footer_fixed_background,view);
        final ImageView footerFixedForeground = loadImageView(String.format("leftmenu_footer_fixed_%s", locale),R.id.footer_fixed_foreground,view);
        // The scrollable footer, or the features layout when that footer is missing, gets a bottom
        // padding equal to the fixed footer height.
        final int offsetFooterScrollable = footerFixedForeground != null && footerFixedForeground.getDrawable() != null ? footerFixedForeground.getDrawable().getMinimumHeight() : 0;
        final View scrollView = view.findViewById(R.id.features_layout);

        final ImageView footerScrollable = loadImageView(String.format("leftmenu_footer_scrollable_%s", locale),R.id.footer_scrollable,view);
        if(footerScrollable != null) {
            footerScrollable.setPadding(0, 0, 0, offsetFooterScrollable);
        } else {
            scrollView.setPadding(0, scrollView.getPaddingTop(), 0, offsetFooterScrollable);
        }

        // With a positive offset the scrollable header is padded down below the fixed one; with no
        // fixed foreground at all it is pulled up by y like the fixed images.
        if(headerScrollable != null) {
            if(offsetHeaderScrollable > 0) {
                headerScrollable.setPadding(0, offsetHeaderScrollable, 0, 0);
            } else if(headerFixedForeground == null) {
                ((LinearLayout.LayoutParams) headerScrollable.getLayoutParams()).topMargin = -y;
            }
        } else {
            // With no scrollable header, the features layout takes the header offset as its own
            // top padding and keeps its bottom padding.
            view.findViewById(R.id.features_layout).setPadding(0, offsetHeaderScrollable, 0, scrollView.getPaddingBottom());
        }

        if(footerFixedForeground != null) {
            footerFixedForeground.setPadding(0,0,0, footerMargin);
        }

        if(footerFixedBackground != null) {
            footerFixedBackground.setPadding(0,0,0, footerMargin);
        }

        Bitmap leftMenuBackground = loadBitmap("leftmenu_features_background",R.id.left_menu_content,view);
        BitmapDrawable background = new BitmapDrawable(getResources(),leftMenuBackground);
        // menuWidth comes from the features background drawn behind left_menu_content, and
        // addFeatureCells reads it, so this must run first.
        menuWidth = background.getMinimumWidth();
    }

    /**
     * Package-level entry points that forward to the base fragment's inactive and active hooks.
     */
    void deactivate() {
        onFragmentInactive();
    }

    void activate() {
        onFragmentActive();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.left_menu, container, false);

        layoutBackgrounds(v);

        ViewGroup leftMenuContainer = v.findViewById(R.id.left_menu_content);
        addFeatureCells(inflater, leftMenuContainer);

        // The full menu background is loaded apart from the features background. Its bitmap width
        // is what the width listener receives, and only when that listener was set before the view
        // was created and the bitmap exists.
        final Bitmap menuBackground = GOImageManager.getInstance(getActivity()).loadBitmap("leftmenu_background");

        ButtonStyler.setBackground(v, new com.allevan.android.goevent.goframework.widget.BackgroundDrawable(menuBackground));

        if(widthListener != null && menuBackground != null) {
            widthListener.onLeftMenuWidthComputed(menuBackground.getWidth());
        }

        return v;
    }

    /**
     * Walks two indexes together: featureIdx over the comma-separated feature names and labels,
     * and drawableIdx over numbered artwork. An unavailable feature skips both, a Disabled artwork
     * takes a cell without using up a feature, and the loop stops at the first index with no
     * artwork of either kind, so features beyond the last artwork get no cell.
     */
    private void addFeatureCells(LayoutInflater inflater, ViewGroup container) {

        // Features and labels are matched by position. Outside production builds, the raw feature
        // names replace the texts.
        String[] features = MultiProjectManager.getLeftMenuItems().split(",");
        String[] labels = TextManager.getInstance(getContext()).getString(100400).split(",");
        if(!BuildEnvironment.isProduction()) {
            labels = features;
        }

        /* init */
        ViewGroup featureRow = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, container, false);
        container.addView(featureRow); // For the first run (featureRow is empty)

        int rowWidth = menuWidth;
        String locale = GOLocaleManager.Companion.getOrCreate(getActivity()).getLanguageName();

        /* Iterate buttons until no artwork is found */
        int drawableIdx = 0; // artwork name index
        int featureIdx = 0; // Features and labels list index
        while(true) {

            // Stays null once the feature list runs out, so extra artwork still gets cells but no
            // tag or click listener.
            String feature = null;
            if(featureIdx < features.length) {
                feature = features[featureIdx];
                // A feature that FeatureHelper.isAvailable rejects is dropped together with its
                // artwork slot, which keeps later artwork aligned with later features.
                if(FeatureHelper.isAvailable(getActivity(), feature) == false) {
                    // Feature not available: skip it together with its artwork
                    ++featureIdx;
                    ++drawableIdx;
                    continue;
                }
            }

            /* Default button layout */
            ImageView buttonCell = (ImageView) inflater.inflate(R.layout.left_menu_feature_cell, featureRow, false);

            /* Button description, content description is the description that will be read by a Talkback service */
            if(featureIdx < labels.length) {
                buttonCell.setContentDescription(labels[featureIdx]);
            }

            /* Set button image, falling back to the disabled artwork; stop when there is none */
            String artworkName = String.format(Locale.US, "leftmenu_features_button_%d_%s", drawableIdx, locale);

            // The name is built with Locale.US so the index is written in ASCII digits; index 0
            // gives leftmenu_features_button_0_ followed by the language name. A Disabled result
            // keeps featureIdx, so the next artwork is paired with the same feature.
            FeatureState featureState = bindFeature(buttonCell, artworkName);
            if (featureState == FeatureState.Found) {
                ++featureIdx;
            } else if(featureState == FeatureState.NotFound){
                break;
            }

            /* Set button listener */
            // A found feature has already moved featureIdx on to the next one.
            int finalFeatureIdx = featureState == FeatureState.Found ? featureIdx - 1 : featureIdx;
            // finalFeatureIdx exists because the lambda can capture only effectively final locals.
            // featureListener must be set before a tap arrives, and the tag carries the feature
            // name.
            View.OnClickListener onClickListener = view -> {
                String tag = (String) view.getTag();
                featureListener.onLeftMenuFeatureSelected(tag, finalFeatureIdx);
            };
            
            /* Set button tag */
            if (feature != null) {
                buttonCell.setTag(feature);
                buttonCell.setOnClickListener(onClickListener);
            }

            // Every placed cell uses up one artwork index, whether it was Found or Disabled.
            ++drawableIdx;
            
            /* Manage row */
            if(featureRow == null || buttonCell.getDrawable().getMinimumWidth() > rowWidth + 1) {
                /*
                 * menuWidth holds the width of the column.
                 * Since cell height coincide with row height it is not important to check for the height.
                 */
                rowWidth = menuWidth;
                featureRow = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, container, false);
                container.addView(featureRow);
            }

            featureRow.addView(buttonCell);
            // Each cell takes its width minus 1 px from the budget, and a new row starts when a
            // cell is wider than the remaining budget plus 1. With menuWidth 300 and 100 px cells
            // the budget goes 300, 201, 102, 3, so the fourth cell (100 > 4) opens a new row and
            // each row holds three.
            rowWidth -= buttonCell.getDrawable().getMinimumWidth() - 1;
        }
    }

    /**
     * Tries the pressed-state artwork first; failing that, the view is made disabled and
     * unclickable and gets the "_disabled" artwork if it exists. On NotFound the view keeps
     * whatever image it already had.
     */
    private FeatureState bindFeature(ImageView imageView, String artworkName) {
        ArtworkDrawable drawable = GOImageManager.getInstance(getContext()).createLeftMenuItemPressed(artworkName);
        if(drawable != null) {
            imageView.setImageDrawable(drawable);
            return FeatureState.Found;
        } else {
            imageView.setClickable(false);
            imageView.setEnabled(false);

            Drawable disabledDrawable = GOImageManager.getInstance(getContext()).getDrawable(artworkName + "_disabled");
            if(disabledDrawable != null) {
                imageView.setImageDrawable(disabledDrawable);
                return FeatureState.Disabled;
            }
        }
        return FeatureState.NotFound;
    }

    /**
     * The parent itself is used when its id is viewId. The drawable must be a BitmapDrawable.
     */
    private Bitmap loadBitmap(String name, int viewId, View parentView) {
        // The drawable also becomes the view's background before its bitmap is returned; the
        // result is null when no drawable of that name exists.
        Drawable drawable = GOImageManager.getInstance(getActivity()).getDrawable(name);
        if(drawable != null) {
            View view;
            if(parentView.getId() != viewId) {
                view = parentView.findViewById(viewId);
            } else {
                view = parentView;
            }
            ButtonStyler.setBackground(view, drawable);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        return null;
    }

    @Override
    public boolean isFastBackgroundDrawingRequested() {
        return false;
    }

    void setWidthListener(LeftMenuWidthListener widthListener) {
        this.widthListener = widthListener;
    }

    void setFeatureListener(LeftMenuFeatureListener featureListener) {
        this.featureListener = featureListener;
    }

    /**
     * featureIndex is the position in the feature list, counting unavailable features that got no
     * cell.
     */
    public interface LeftMenuFeatureListener {
        void onLeftMenuFeatureSelected(String feature, int featureIndex);
    }

    public interface LeftMenuWidthListener {
        void onLeftMenuWidthComputed(int width);
    }
}
