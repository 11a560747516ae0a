/*
 * Walks user flows end to end on fresh activities, with onboarding marked done before every test,
 * and checks what each screen shows. Where a screen would start another activity, the test reads
 * Robolectric's record of the next started intent and checks its FeatureHelper fragment extra
 * instead of launching it. Results that arrive after asynchronous work are polled in bounded loops
 * that run frames or idle the main looper between short sleeps.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment;
import com.allevan.android.goevent.modules.search.SearchActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.events.EventDetailFragment;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;
import net.pelvevik.androidcolocator.venues.VenuesFragment;
import net.pelvevik.androidcolocator.map.VenueMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Defects seen when the landed jobs were tried as a new user would (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class DefectsTest extends AppTest {

    @Before
    public void firstStartDone() {
        // Runs before each test, so every flow below starts with onboarding already done.
        onboardingDone();
    }

    /** The shows' and the artists' Search rows open the search screen: its matches open their detail, no match shows the empty text. */
    @Test
    @Config(shadows = SearchDialog.class)
    public void searchListsMatchesOfShowsAndArtists() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        // Each entry holds the menu feature, the query to submit, and the single expected match,
        // or null when nothing may match.
        String[][] searches = {{"Shows", "Parade", "Pride Parade"}, {"Artists", "zzz", null}};
        for (String[] search : searches) {
            // Lower-casing with Locale.ROOT keeps the feature key the same whatever the device
            // locale.
            main.onLeftMenuFeatureSelected(search[0].toLowerCase(java.util.Locale.ROOT), 0);
            frames(main);
            ListView list = shown(main).getView().findViewById(R.id.list);
            // The first row of each feature's list is its Search row, clicked to start a search.
            list.performItemClick(list.getChildAt(0), 0, 0);
            // submit on the shadow installed by @Config gives the intent for this query, and the
            // results screen is built from it by hand.
            SearchActivity results = Robolectric.buildActivity(SearchActivity.class, SearchDialog.submit(main, search[1])).setup().visible().get();
            frames(results);
            ListView rows = results.findViewById(R.id.list);
            // A null expected title marks the no-match case: no rows, the empty status text, then
            // the next search.
            if (search[2] == null) {
                assertEquals(0, rows.getCount());
                assertTrue(texts(results.findViewById(R.id.list_status), new ArrayList<>()).contains("Nothing to show yet"));
                continue;
            }
            assertEquals(1, rows.getCount());
            // The single match row shows its title and its venue.
            assertTrue(texts(rows.getChildAt(0), new ArrayList<>()).containsAll(Arrays.asList(search[2], "Jim Deva Plaza")));
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            // The result opens the detail in another activity, and its intent names the fragment
            // class to host.
            Intent detail = shadowOf(results).getNextStartedActivity();
            assertEquals(EventDetailFragment.class.getName(), detail.getStringExtra(FeatureHelper.EXTRA_FRAGMENT));
        }
        // Every Search row click has already been answered by a submit, so a further submit must
        // give null.
        assertNull(SearchDialog.submit(main, "Parade"));
    }

    /** Discover's venue opens with its shows, and "Locate on map" opens the map. */
    @Test
    public void discoverVenueListsItsShowsAndLocatesOnTheMap() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        frames(activity);
        // The screen shown at start lists venues, so the venue can be clicked without opening the
        // menu.
        find(shown(activity).getView(), "Sunset Beach").performClick();
        frames(activity);
        assertTrue(shown(activity) instanceof VenuesFragment);
        assertEquals(Arrays.asList("Sunset Beach Festival", "The Rainbow Collective", "DJ Aurora"), titles(activity));
        find(shown(activity).getView(), "Locate on map").performClick();
        // Locate on map starts a new activity whose fragment extra names the map fragment.
        assertEquals(VenueMapFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra(FeatureHelper.EXTRA_FRAGMENT));
    }

    /** The reminder delay picked in Settings is the one the reminders use. */
    @Test
    public void settingsChangeTheReminderDelay() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        frames(activity);
        // The preference fragment is the first fragment of the settings activity.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        ListPreference delay = settings.findPreference(PrefKeys.alertTimeKey());
        // Clicking a ListPreference opens its choice dialog, which is then taken as the latest
        // dialog.
        delay.performClick();
        frames(activity);
        FavoriteReminderManager reminders = FavoriteReminderManager.getInstance(activity);
        long before = reminders.getSelectedDelay();
        androidx.appcompat.app.AlertDialog compat = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picks a delay other than the current one: if delays[0] is already selected the index is
        // 1, otherwise 0; this needs at least two distinct delays.
        int other = reminders.getDelays()[0] == before ? 1 : 0;
        // A null view is passed, so the choice is given by position alone.
        compat.getListView().performItemClick(null, other, other);
        frames(activity);
        assertEquals(reminders.getDelays()[other], reminders.getSelectedDelay());
        // Both checks read the delay back through the manager, so the chosen item must have been
        // stored.
        assertNotEquals(before, reminders.getSelectedDelay());
    }

    /** An event's detail lists only the artists of its own shows. */
    @Test
    public void eventDetailListsNoArtistOfAnotherShow() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        Bundle args = new Bundle();
        // Event 3 is Pride Run; Marlowe Vance plays another show and must not appear in its
        // detail.
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", 3);
        activity.replaceFragment(EventDetailFragment.class, args);
        frames(activity);
        List<String> texts = texts(shown(activity).getView(), new ArrayList<>());
        assertTrue(texts.contains("Pride Run"));
        // texts.toString() is the failure message, so a failing run prints every text found.
        assertFalse(texts.toString(), texts.contains("Marlowe Vance"));
    }

    /** Signing out takes Tickets off the left menu; a cell whose feature is gone still closes the drawer. */
    @Test
    public void leftMenuFollowsSignOut() {
        // An account record is stored before the activity starts, so the app starts signed in with
        // Tickets in the menu.
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication()).putString(PrefKeys.showclixAccountInfoKey(),
                "{\"id\":\"42\",\"attributes\":{\"validation_token\":\"token-42\",\"email\":\"sam@example.com\"}}");
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames(activity);
        // Menu cells are found by content description here.
        assertNotNull(findByDescription(activity.findViewById(R.id.left_menu_content), "Tickets"));

        FavoritesManager.getInstance(activity).logout();
        frames(activity);
        // logout alone, with frames run afterwards, must rebuild the menu without Tickets.
        assertNull(findByDescription(activity.findViewById(R.id.left_menu_content), "Tickets"));
        // Selecting the tickets feature at position 4, when it is no longer in the menu, must
        // still close the drawer.
        activity.onLeftMenuFeatureSelected("tickets", 4);
        frames(activity);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(R.id.left_menu));
    }

    /** The Favourites tab shows a favourite's date and venue, and its row opens the detail. */
    @Test
    public void favouritesTabShowsDateAndVenueAndOpens() throws Exception {
        // Event 1 is stored as a favourite under the pair (0, 1) and committed before the activity
        // starts.
        GOFavoriteManager.getInstance(RuntimeEnvironment.getApplication()).edit().add("Pride Parade", 0, 1).commit();
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        activity.findViewById(R.id.menubar_right_button).performClick();
        frames(activity);
        ListView favourites = activity.findViewById(R.id.fav_list);
        // The list fills later, so this runs at most 100 rounds of frames plus a 10 ms sleep and
        // stops once any row exists.
        for (int i = 0; i < 100 && favourites.getChildCount() == 0; i++) {
            frames(activity);
            Thread.sleep(10);
        }
        List<String> texts = texts(favourites.getChildAt(0), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Pride Parade", "Jim Deva Plaza", "Sun 2 August, 12:00 PM - 3:00 PM")));
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getStringExtra(FeatureHelper.EXTRA_FRAGMENT));
        // The detail intent's argument bundle carries the favourite's event id.
        assertEquals(1, detail.getBundleExtra(FeatureHelper.EXTRA_FRAGMENT_ARGS).getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
    }

    /** The ordering failure view tells a failed order from a failed payment, in the festival's texts. */
    @Test
    public void orderingFailureTellsWhichFailed() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        // Each case holds the value put under ERROR_KEY and the only message that value may show.
        String[][] cases = {{"Order", "Your order could not be placed."}, {"Payment", "Your payment was cancelled or declined."}};
        for (String[] failure : cases) {
            Bundle args = new Bundle();
            args.putString(OrderingConfirmationFragment.ERROR_KEY, failure[0]);
            activity.replaceFragment(OrderingConfirmationFragment.class, args);
            frames(activity);
            // Comparing the whole list also pins the order: the message, then Close, then Try
            // again, and no other text.
            assertEquals(Arrays.asList(failure[1], "Close", "Try again"), texts(shown(activity).getView(), new ArrayList<>()));
        }
    }

    /** A row whose photo is missing shows its section's default thumbnail. */
    @Test
    public void missingThumbnailShowsTheSectionDefault() throws Exception {
        ImageView photo = new ImageView(RuntimeEnvironment.getApplication());
        // Asks for a thumbnail by a photo name that has no image, so the section default has to be
        // used.
        GOImageManager.getInstance(RuntimeEnvironment.getApplication()).loadThumbnail(photo, 0, 99, "no_such_photo");
        // The drawable may be set later, so each round sleeps 10 ms and idles the main looper so
        // that queued work runs, for up to 100 rounds.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
    }

    /** Every photo the data names shows: a placeholder where the image manager looks first. */
    @Test
    public void dataPhotosShow() {
        GOImageManager images = GOImageManager.getInstance(RuntimeEnvironment.getApplication());
        // Each table name is paired with the number passed to getBitmap for its rows.
        String[][] tables = {{"Events", "0"}, {"Artists", "2"}, {"Venues", "4"}};
        for (String[] table : tables) {
            try (Cursor rows = GOSQLiteProvider.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                    .rawQuery("SELECT _id, photo_suffix FROM " + table[0], null)) {
                while (rows.moveToNext()) {
                    // Every row must give a non-null bitmap; the photo suffix labels the failing
                    // row.
                    assertNotNull(rows.getString(1), images.getBitmap(GOImageManager.ImageSection.THUMBNAIL, Integer.parseInt(table[1]),
                            rows.getInt(0), rows.getString(1), GOImageManager.ImageVariant.PHOTO_1, null));
                }
            }
        }
    }
}
