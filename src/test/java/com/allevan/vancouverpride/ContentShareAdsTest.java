/*
 * Checks three flows under Robolectric: the first onboarding step's buttons and its move to the
 * location step, sharing an event detail through the app's own chooser dialog, and the ad banner
 * on the artist list. Sharing is made resolvable by registering a text/plain ACTION_SEND activity
 * with the shadow package manager. Ad configs are changed by writing the CONFIG table before the
 * screen that reads them is built.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.events.EventDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The onboarding's content step, sharing an event, and the house ad banners of the lists. */
@RunWith(RobolectricTestRunner.class)
public class ContentShareAdsTest extends AppTest {

    @Test
    public void contentStepShowsItsButtonsAndGoesOn() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertEquals("Keep me posted", text(onboarding.findViewById(R.id.onboarding_positive_button)));
        assertEquals("Not now", text(onboarding.findViewById(R.id.onboarding_negative_button)));

        onboarding.findViewById(R.id.onboarding_negative_button).performClick();
        // Runs the work queued on the main looper so the next step is in place before its title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location", text(onboarding.findViewById(R.id.onboarding_title)));
    }

    @Test
    public void sharingAnEventSendsItsTextToThePickedApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName messages = new ComponentName("org.example.messages", "org.example.messages.Compose");
        // Registers an activity for ACTION_SEND of text/plain in the default category, so the
        // share intent has a target the chooser can list.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(messages);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(messages, send);
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", 2);
        activity.replaceFragment(EventDetailFragment.class, args);
        // The detail fragment must be on screen before shown(activity) returns it and its share
        // button is tapped.
        frames(activity);

        shown(activity).requireView().findViewById(R.id.share_button).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking item 0 of the app's own dialog starts the registered component, as the next
        // assertion checks.
        chooser.getListView().performItemClick(null, 0, 0);

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(messages, shared.getComponent());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text doubles as the failure message, so a mismatch shows what was actually
        // sent; it must start with the event title and carry a store link.
        assertTrue(text, text.startsWith("Sunset Beach Festival") && text.contains("https://play.google.com/store/apps/details?id="));
        assertEquals("Shared from Vancouver Pride", shared.getStringExtra(Intent.EXTRA_SUBJECT));

        // Without a Facebook link in the config, sharing still offers the apps.
        GOSQLiteProvider.getInstance(context).getDatabase().execSQL("DELETE FROM CONFIG WHERE key = 'facebook_attachment_href'");
        shown(activity).requireView().findViewById(R.id.share_button).performClick();
        // The second tap must open a new dialog, so the check compares it against the first
        // chooser and needs it showing.
        assertTrue(ShadowDialog.getLatestDialog() != chooser && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void artistListShowsABannerOfItsSectionOnly() {
        MainMobileActivity activity = openArtists(null);
        ImageView banner = activity.findViewById(R.id.ad_banner);
        // With the default ad config the artist list shows its banner with an image set.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getDrawable());

        // A config whose only banner is flagged for events gives the artist list nothing to show,
        // so its banner view is gone.
        activity = openArtists("[{\"type\":\"banner\",\"weight\":1,\"image\":\"ad_banner_1\",\"events\":true}]");
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());
    }

    /** Opens the artist list, after replacing the ad list with {@code ads} when given. */
    private static MainMobileActivity openArtists(String ads) {
        Context context = RuntimeEnvironment.getApplication();
        if (ads != null) {
            // The row is rewritten and the AdManager flushed before the activity is built, so the
            // list opens with the replaced config.
            GOSQLiteProvider.getInstance(context).getDatabase()
                    .execSQL("UPDATE CONFIG SET value = ? WHERE key = 'ad_config'", new Object[]{ads});
            AdManager.Companion.getOrCreate(context).flush(context);
        }
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        // The artist list is reached through the left menu: open it, let frames run, then tap the
        // entry labelled "Artists".
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames(activity);
        find(activity.findViewById(R.id.left_menu_content), "Artists").performClick();
        frames(activity);
        return activity;
    }

    private static String text(View view) {
        // String.valueOf turns a null text into "null" instead of throwing, so assertEquals then
        // fails with a readable value.
        return String.valueOf(((TextView) view).getText());
    }
}
