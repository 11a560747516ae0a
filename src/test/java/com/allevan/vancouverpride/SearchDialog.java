package com.allevan.vancouverpride;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * The system's search dialog, which Robolectric leaves out: it keeps what the app's startSearch
 * asked for (the screen and its app data) and, handed the query a user would type, builds the
 * ACTION_SEARCH intent the system sends to the app's searchable screen.
 */
@Implements(SearchManager.class)
public class SearchDialog extends ShadowSearchManager {

    /**
     * Static so the static submit can read them without the shadow instance. They stay set until
     * submit clears them.
     */
    private static ComponentName launchActivity;
    private static Bundle appData;

    @Implementation
    protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
            Bundle appSearchData, boolean globalSearch) {
        SearchDialog.launchActivity = launchActivity;
        appData = appSearchData;
    }

    @Implementation
    protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
            Bundle appSearchData, boolean globalSearch, Rect sourceBounds) {
        // Both overloads record the same things; the source bounds are ignored.
        startSearch(initialQuery, selectInitialQuery, launchActivity, appSearchData, globalSearch);
    }

    /**
     * The search the open dialog sends for {@code query} (to the default_searchable screen of the
     * activity that opened it, or of the app), or null when no dialog is open; the dialog closes.
     */
    public static Intent submit(Activity activity, String query) throws PackageManager.NameNotFoundException {
        // No startSearch since the last submit, so no dialog is open.
        if (launchActivity == null) {
            return null;
        }
        PackageManager packages = activity.getPackageManager();
        // The opening activity's own meta-data, which is null when the activity declares none.
        Bundle meta = packages.getActivityInfo(launchActivity, PackageManager.GET_META_DATA).metaData;
        String searchable = meta != null ? meta.getString("android.app.default_searchable") : null;
        if (searchable == null) {
            // Falls back to the app-wide default_searchable, read without a null check on the
            // application's meta-data.
            searchable = packages.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("android.app.default_searchable");
        }
        // The class name comes from the meta-data and the package from the activity. QUERY and
        // USER_QUERY carry the same text.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setComponent(new ComponentName(activity, searchable))
                .putExtra(SearchManager.QUERY, query).putExtra(SearchManager.USER_QUERY, query);
        if (appData != null) {
            intent.putExtra(SearchManager.APP_DATA, appData);
        }
        // Clearing both closes the dialog: a second submit returns null, and old app data cannot
        // leak into the next search.
        launchActivity = null;
        appData = null;
        return intent;
    }
}
