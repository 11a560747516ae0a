package net.pelvevik.androidcolocator.bindings;

import android.content.Context;
import android.content.Intent;

import net.pelvevik.androidcolocator.navigation.FeatureHelper;

/**
 * Opens the app's own screens from "internal://feature[/id]" links.
 */
public final class InternalLinkHelper {

    private static final String SCHEME = "internal://";

    private InternalLinkHelper() {
    }

    /**
     * Builds the whole intent only to test whether it is null.
     */
    public static boolean canHandle(Context context, String link) {
        return createIntent(context, link) != null;
    }

    /** The intent that shows the linked screen, or null when the app has no such screen. */
    public static Intent createIntent(Context context, String link) {
        if (context == null || link == null || !link.startsWith(SCHEME)) {
            return null;
        }
        return FeatureHelper.createFragmentIntent(context, link.substring(SCHEME.length()));
    }
}
