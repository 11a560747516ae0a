/*
 * Checks the app's bundled festival data as read through its text, config and colour managers, its
 * providers and its date helpers, under Robolectric. Lookups are asserted directly, including what
 * they give back for keys the data lacks. Providers are built against a set-up main activity and
 * run through load, which turns their listener callback into a returned row list; titles then
 * reduces that list to its Title column. The date tests feed hand-made rows and day lists to
 * DateRangeBuilder and DateManager.pickDate.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.allevan.android.goevent.goframework.manager.AppConfig;
import com.allevan.android.goevent.goframework.manager.ColorManager;
import com.allevan.android.goevent.goframework.manager.DateManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.DataProvider;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.artistlist.ArtistsProvider;
import net.pelvevik.androidcolocator.dates.DateParser;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.dates.DateEntry;
import net.pelvevik.androidcolocator.dates.DateRangeBuilder;
import net.pelvevik.androidcolocator.venues.VenuesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/** The bundled festival data, read through the app's own managers and providers. */
@RunWith(RobolectricTestRunner.class)
public class FestivalDataTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textsConfigAndColoursComeFromTheBundledData() {
        assertEquals("Artists", TextManager.getInstance(context).getString(50711));
        // This lookup is expected to return the empty string, unlike the config lookup below,
        // which gives null for a missing key.
        assertEquals("", TextManager.getInstance(context).getString(424242));
        assertTrue(AppConfig.getInstance(context).getBoolean("schedule_is_endtime_displayed"));
        assertTrue(AppConfig.getInstance(context).getBoolean("mobileoption_participants_list_headliner_sorting"));
        assertNull(AppConfig.getInstance(context).getString("no_such_key"));
        assertEquals(Color.parseColor("#E4007C"), ColorManager.getInstance(context).getColor("menubar_global"));
        // A colour key not in the data falls back to black.
        assertEquals(Color.BLACK, ColorManager.getInstance(context).getColor("no_such_colour"));
    }

    @Test
    public void providersDeliverTheirQueryRows() throws Exception {
        // The providers take an activity, so the main screen is built and set up first.
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().get();

        List<ResultRow> artists = load(listener -> new ArtistsProvider(activity, listener));
        assertEquals(Arrays.asList("DJ Aurora", "The Rainbow Collective", "Marlowe Vance"), titles(artists));
        assertEquals(2, artists.get(0).getInt("ObjectType"));

        List<ResultRow> shows = load(listener -> new VenuesProvider(activity, listener, 1));
        assertEquals(Arrays.asList("Sunset Beach Festival", "The Rainbow Collective", "DJ Aurora"), titles(shows));
    }

    @Test
    public void dateRangeUsesTheReferenceDayAndEndTime() {
        HashMap<String, String> row = new HashMap<>();
        row.put("Date", "2026-08-02");
        row.put("Start", "23:00:00");
        row.put("EndDate", "2026-08-03");
        row.put("End", "01:30:00");
        row.put("RefDate", "2026-08-02");
        StringBuilder text = new StringBuilder();
        String[] columns = {"Date", "Start", "EndDate", "End", "RefDate"};

        // The builder gets 1 August as its reference day, while the row's Date and RefDate say 2
        // August. The expected text starts on Sat 1 August at 11:00 PM and ends on the row's
        // EndDate and End, Mon 3 August at 1:30 AM, so the start time is placed on the reference
        // day.
        assertTrue(new DateRangeBuilder(DateParser.parseDate("2026-08-01"), columns)
                .appendDateRange(context, text, row));
        assertEquals("Sat 1 August, 11:00 PM - Mon 3 August, 1:30 AM", text.toString());

        row.remove("Start");
        // With the Start column gone, a builder made without a reference day reports false.
        assertFalse(new DateRangeBuilder(columns).appendDateRange(context, new StringBuilder(), row));
    }

    @Test
    public void pickDateShowsTodayOrTheNextOrTheLastFestivalDay() {
        DateManager dates = DateManager.getInstance(context);
        List<DateEntry> days = Arrays.asList(new DateEntry(DateParser.parseDate("2026-07-31")),
                new DateEntry(DateParser.parseDate("2026-08-02")));

        // With the days 31 July and 2 August: 1 July is before both and picks the first day; 1
        // August falls between them and picks the next one, 2 August; 1 September is after both
        // and picks the last. An empty list gives null.
        assertEquals(days.get(0).date, dates.pickDate(DateParser.parseDate("2026-07-01"), days));
        assertEquals(days.get(1).date, dates.pickDate(DateParser.parseDate("2026-08-01"), days));
        assertEquals(days.get(1).date, dates.pickDate(DateParser.parseDate("2026-09-01"), days));
        assertNull(dates.pickDate(DateParser.parseDate("2026-09-01"), new ArrayList<>()));
    }

    /** Runs the provider and waits for its background load to reach the main thread. */
    private static List<ResultRow> load(Function<DataProvider.ProviderListener, DataProvider> create)
            throws InterruptedException {
        // A one-slot array holds the result because the anonymous listener can only capture
        // effectively final variables. Null in the slot means no callback has come yet.
        final List<ResultRow>[] result = new List[1];
        create.apply(listener(result)).run();
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before giving up. If no callback comes, null is returned and the caller's assertions
        // fail.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    private static DataProvider.ProviderListener listener(List<ResultRow>[] result) {
        return new DataProvider.ProviderListener() {
            @Override
            public void onDataLoaded(ArrayList<ResultRow> data) {
                result[0] = data;
            }

            @Override
            public void onDataLoadedWithError() {
                // An error stores an empty list rather than null, so the wait loop stops at once
                // and the test fails on the titles instead of waiting out its rounds.
                result[0] = new ArrayList<>();
            }
        };
    }

    private static List<String> titles(List<ResultRow> rows) {
        List<String> titles = new ArrayList<>();
        for (ResultRow row : rows) {
            titles.add(row.getString("Title"));
        }
        return titles;
    }
}
