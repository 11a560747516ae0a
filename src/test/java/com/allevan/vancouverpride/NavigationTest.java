/*
 * Drives the main screen through its left menu, web pages and Back, and checks which feature paths
 * and links the app can open. The first test hooks the left menu's listener to record the tapped
 * index. FeatureHelper and InternalLinkHelper are queried directly for their routes. The last test
 * shows WebContentFragment and calls its WebViewClient by hand to compare an image failing with
 * the page failing.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.GOBaseFragment;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.root.mobile.LeftMenuFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.bindings.InternalLinkHelper;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.web.WebContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/** The main screen: its left menu opens the festival's features, and Back walks back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTest {

    @Test
    public void leftMenuOpensAFeatureAndBackReturns() throws Exception {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        // The app opens on the Discover screen.
        assertTrue(shown(activity) instanceof DiscoverFragment);

        activity.findViewById(R.id.menubar_left_button).performClick();
        frames(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The menubar's left button opens the drawer from the start edge.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The menu tells the index of the tapped feature: Volunteer is url/100002, its 8th.
        int[] index = {-1};
        // The private featureListener is replaced by a lambda that stores the index in the
        // one-slot array and still hands the feature to the activity, so the screen changes just
        // as it would without the hook.
        Field listener = LeftMenuFragment.class.getDeclaredField("featureListener");
        listener.setAccessible(true);
        listener.set(activity.getSupportFragmentManager().findFragmentById(R.id.left_menu),
                (LeftMenuFragment.LeftMenuFeatureListener) (feature, i) -> activity.onLeftMenuFeatureSelected(feature, index[0] = i));
        findByDescription(activity.findViewById(R.id.left_menu_content), "Volunteer").performClick();
        frames(activity);
        assertEquals(7, index[0]);
        // Selecting a feature closes the drawer and shows that feature's web page.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("https://vancouverpride.ca/volunteer/", shownUrl(activity));

        GOBaseFragment page = (GOBaseFragment) shown(activity);
        // A WebContentFragment started with no arguments, opened on top of the Volunteer page.
        page.startFragment(page, WebContentFragment.class, null);
        frames(activity);
        // It has no arguments, so shownUrl gives null.
        assertEquals(null, shownUrl(activity));

        // Back pops that fragment and shows the Volunteer page again.
        activity.onBackPressed();
        frames(activity);
        assertEquals("https://vancouverpride.ca/volunteer/", shownUrl(activity));
    }

    @Test
    public void featurePathsOpenOnlyTheScreensTheAppHas() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        FeatureHelper.Request about = FeatureHelper.buildRequest(context, "url/100001");
        assertEquals(WebContentFragment.class, about.fragmentClass);
        // url/100001 resolves to a web screen whose URL comes from the bundled data.
        assertEquals("https://vancouverpride.ca/about/", about.args.getString(WebContentFragment.ARGS_URL));
        // A web page whose text is missing, and a feature without a screen, are not offered.
        assertEquals(null, FeatureHelper.buildRequest(context, "url/424242"));
        assertFalse(FeatureHelper.isAvailable(context, "maps"));
        // discover is the feature opened first, matching the Discover screen seen in the test
        // above.
        assertEquals("discover", FeatureHelper.getDefaultFeature(context));
        assertTrue(InternalLinkHelper.canHandle(context, "internal://url/100002"));
        // Only internal: links are handled here; an https address is not.
        assertFalse(InternalLinkHelper.canHandle(context, "https://vancouverpride.ca/"));
    }

    /** A web page, or the app's own HTML, stays shown when one of its images fails; the page failing shows the error. */
    @Test
    public void aFailedImageLeavesTheWebPageShown() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        Bundle page = new Bundle();
        page.putString(WebContentFragment.ARGS_URL, "https://vancouverpride.ca/volunteer/");
        Bundle html = new Bundle();
        html.putString(WebContentFragment.ARGS_CONTENT, "<p>Join the crew</p><img src=\"https://vancouverpride.ca/crew.png\">");
        // The same checks run for a page loaded by URL and for inline HTML.
        for (Bundle args : new Bundle[] {page, html}) {
            activity.replaceFragment(WebContentFragment.class, args);
            frames(activity);
            WebContentFragment shown = (WebContentFragment) shown(activity);
            WebView web = shown.requireView().findViewById(R.id.web_view);
            WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
            // The page is marked finished before any error arrives.
            client.onPageFinished(web, "https://vancouverpride.ca/volunteer/");
            // A failed image request, flagged false, must leave the WebView visible and the state
            // at 666.
            client.onReceivedError(web, request("https://vancouverpride.ca/crew.png", false), hostNotFound());
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals(666, shown.getStatefulView().getState());
            // A failure of the page's own URL, flagged true, moves the state to 668.
            client.onReceivedError(web, request("https://vancouverpride.ca/volunteer/", true), hostNotFound());
            assertEquals(668, shown.getStatefulView().getState());
        }
    }

    private static String shownUrl(MainMobileActivity activity) {
        Fragment fragment = shown(activity);
        // Null when the shown fragment has no arguments; otherwise its ARGS_URL, which is itself
        // null when unset.
        return fragment.getArguments() == null ? null : fragment.getArguments().getString(WebContentFragment.ARGS_URL);
    }
}
