package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.events.EventDetailFragment;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;
import net.pelvevik.androidcolocator.venues.VenuesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Defects seen when the landed jobs were tried as a new user would (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class DefectsTest extends AppTest {

    /** Discover's venue opens with its shows, and "Locate on map" opens the map. */
    @Test
    public void discoverVenueListsItsShowsAndLocatesOnTheMap() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        frames(activity);
        find(shown(activity).getView(), "Sunset Beach").performClick();
        frames(activity);
        assertTrue(shown(activity) instanceof VenuesFragment);
        assertEquals(Arrays.asList("Sunset Beach Festival", "The Rainbow Collective", "DJ Aurora"), titles(activity));
        find(shown(activity).getView(), "Locate on map").performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The reminder delay picked in Settings is the one the reminders use. */
    @Test
    public void settingsChangeTheReminderDelay() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        frames(activity);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        ListPreference delay = settings.findPreference(PrefKeys.alertTimeKey());
        delay.performClick();
        frames(activity);
        FavoriteReminderManager reminders = FavoriteReminderManager.getInstance(activity);
        long before = reminders.getSelectedDelay();
        androidx.appcompat.app.AlertDialog compat = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int other = reminders.getDelays()[0] == before ? 1 : 0;
        compat.getListView().performItemClick(null, other, other);
        frames(activity);
        assertEquals(reminders.getDelays()[other], reminders.getSelectedDelay());
        assertNotEquals(before, reminders.getSelectedDelay());
    }

    /** An event's detail lists only the artists of its own shows. */
    @Test
    public void eventDetailListsNoArtistOfAnotherShow() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", 3);
        activity.replaceFragment(EventDetailFragment.class, args);
        frames(activity);
        List<String> texts = texts(shown(activity).getView(), new ArrayList<>());
        assertTrue(texts.contains("Pride Run"));
        assertFalse(texts.toString(), texts.contains("Marlowe Vance"));
    }

    /** Signing out takes Tickets off the left menu; a cell whose feature is gone still closes the drawer. */
    @Test
    public void leftMenuFollowsSignOut() {
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication()).putString(PrefKeys.showclixAccountInfoKey(),
                "{\"id\":\"42\",\"attributes\":{\"validation_token\":\"token-42\",\"email\":\"sam@example.com\"}}");
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames(activity);
        assertNotNull(findByDescription(activity.findViewById(R.id.left_menu_content), "Tickets"));

        FavoritesManager.getInstance(activity).logout();
        frames(activity);
        assertNull(findByDescription(activity.findViewById(R.id.left_menu_content), "Tickets"));
        activity.onLeftMenuFeatureSelected("tickets", 4);
        frames(activity);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(R.id.left_menu));
    }

    /** Every photo the data names shows: a placeholder where the image manager looks first. */
    @Test
    public void dataPhotosShow() {
        GOImageManager images = GOImageManager.getInstance(RuntimeEnvironment.getApplication());
        String[][] tables = {{"Events", "0"}, {"Artists", "2"}, {"Venues", "4"}};
        for (String[] table : tables) {
            try (Cursor rows = GOSQLiteProvider.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                    .rawQuery("SELECT _id, photo_suffix FROM " + table[0], null)) {
                while (rows.moveToNext()) {
                    assertNotNull(rows.getString(1), images.getBitmap(GOImageManager.ImageSection.THUMBNAIL, Integer.parseInt(table[1]),
                            rows.getInt(0), rows.getString(1), GOImageManager.ImageVariant.PHOTO_1, null));
                }
            }
        }
    }
}
