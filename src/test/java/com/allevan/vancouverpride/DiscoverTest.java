/*
 * Checks what the Discover screen lists from the bundled festival database, both after the
 * festival and while it runs. The first test opens Discover from the left menu, checks every text
 * in order and opens an event. The other two tests rewrite show times relative to the current
 * clock with moveShow and insert discover_during_mode into CONFIG before the activity is built, so
 * Discover is laid out from the edited rows.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.events.EventDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Discover, the first feature of the left menu: its sections from the festival data. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends AppTest {

    @Test
    public void leftMenuOpensDiscoverAndAnItem() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames(activity);
        find(activity.findViewById(R.id.left_menu_content), "Discover").performClick();
        frames(activity);
        assertTrue(shown(activity) instanceof DiscoverFragment);
        // After the festival: its events and artists in line-up order, then its venues.
        List<String> texts = texts(shown(activity).getView(), new ArrayList<>());
        // The exact list pins the order: a highlights header, each item's title then its subtitle,
        // then a venues header and each venue with its subtitle.
        assertEquals(Arrays.asList("Pride 2026 highlights", "DJ Aurora", "House and disco", "Pride Parade", "Downtown Vancouver",
                "The Rainbow Collective", "Choir", "Sunset Beach Festival", "Music, food and community booths",
                "Marlowe Vance", "Singer-songwriter", "Pride Run", "5 km along the seawall",
                "Where it happened", "Sunset Beach", "Main stage", "Jim Deva Plaza", "Davie Street", "English Bay", "Seawall start line"), texts);

        // Clicking an item's title opens its event detail.
        find(shown(activity).getView(), "Pride Parade").performClick();
        frames(activity);
        assertTrue(shown(activity) instanceof EventDetailFragment);
        assertTrue(texts(shown(activity).getView(), new ArrayList<>()).contains("Pride Parade"));
    }

    /** While the festival runs Discover lists its shows: past ones first, then a header, then live and upcoming. */
    @Test
    public void duringTheFestivalShowsComeAroundANowHeader() {
        SQLiteDatabase db = GOSQLiteProvider.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        // Keeps only shows 1 to 3, so no other show lands between the texts compared below.
        db.execSQL("DELETE FROM Shows WHERE _id > 3");
        moveShow(db, 1, -240, -180); // Pride Run, over
        moveShow(db, 2, -30, 30);    // Marlowe Vance at Jim Deva Plaza, on now
        moveShow(db, 3, 120, 180);   // Pride Parade, to come
        // Inserted before the activity is built, which then lays Discover out in its
        // during-festival form.
        db.execSQL("INSERT INTO CONFIG (key, value) VALUES ('discover_during_mode', 'true')");

        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        frames(activity);
        // Only the Discover section's texts are collected, so other views do not shift the
        // indexes.
        List<String> texts = texts(shown(activity).getView().findViewById(R.id.discover_section), new ArrayList<>());
        int over = texts.indexOf("Pride Run");
        int header = texts.indexOf("Don't miss");
        int live = texts.indexOf("Marlowe Vance");
        // A text that is not found gives -1 from indexOf, which fails one of these comparisons.
        assertTrue(texts.toString(), over >= 0 && over < header && header < live && live < texts.indexOf("Pride Parade"));
        // substr(..., 1, 5) keeps HH:mm from the HH:mm:ss that moveShow wrote, e.g. 14:05:00 gives
        // 14:05.
        String start = DatabaseUtils.stringForQuery(db, "SELECT substr(time_start, 1, 5) FROM Shows WHERE _id = ?", new String[] {"2"});
        // The line after the live show's title is its start time and venue.
        assertEquals(start + " - Jim Deva Plaza", texts.get(live + 1));
    }

    /** On the festival's last day, once every show is over, Discover goes back to its events and artists. */
    @Test
    public void afterTheLastShowTheFestivalDayListsEventsAndArtists() {
        SQLiteDatabase db = GOSQLiteProvider.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        // Only shows 1 and 2 remain, and both are moved into the past below, so no show is live or
        // still to come.
        db.execSQL("DELETE FROM Shows WHERE _id > 2");
        moveShow(db, 1, -120, -90);
        moveShow(db, 2, -60, -30);
        db.execSQL("INSERT INTO CONFIG (key, value) VALUES ('discover_during_mode', 'true')");

        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        frames(activity);
        List<String> texts = texts(shown(activity).getView().findViewById(R.id.discover_section), new ArrayList<>());
        // Only the first three texts are checked: the highlights header, then the first artist and
        // its subtitle.
        assertEquals(Arrays.asList("Pride 2026 highlights", "DJ Aurora", "House and disco"), texts.subList(0, 3));
    }

    /**
     * Sets a show's day and its start and end times to now plus the given minute offsets; negative
     * offsets put it in the past.
     */
    private static void moveShow(SQLiteDatabase db, int id, int startMinutes, int endMinutes) {
        // Both formats use the default time zone, so the stored day and time are local wall-clock
        // values.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // The L suffix makes the product long, e.g. -240 minutes becomes -14,400,000 ms.
        Date start = new Date(System.currentTimeMillis() + startMinutes * 60000L);
        Date end = new Date(System.currentTimeMillis() + endMinutes * 60000L);
        // ref_date takes the start's day, so a show crossing midnight has an end day that differs
        // from it.
        db.execSQL("UPDATE Shows SET ref_date = ?, date_start = ?, time_start = ?, date_end = ?, time_end = ? WHERE _id = ?",
                new Object[]{day.format(start), day.format(start), time.format(start), day.format(end), time.format(end), id});
    }

    /** The first shown view with this text or content description. */
}
