package net.pelvevik.androidcolocator.bindings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.web.WebContentFragment;

/**
 * Opens web links: in another app, or in the app's own web page screen.
 */
public final class ExternalLinkIntents {

    private ExternalLinkIntents() {
    }

    /**
     * An ACTION_VIEW intent for whichever app handles the url; starting it throws
     * ActivityNotFoundException when none does.
     */
    public static Intent createIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The web page screen showing the url; with {@code inApp}, the links it follows open there too.
     */
    public static FeatureHelper.Request route(Context context, String url, boolean inApp) {
        // A null or empty url gives no request, so callers must check for null.
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString(WebContentFragment.ARGS_URL, url);
        args.putBoolean(WebContentFragment.ARGS_FIRST_LOAD_IN_WEBVIEW, inApp);
        return new FeatureHelper.Request(WebContentFragment.class, args);
    }
}
