/*
 * Tests the detail screens and venue rating against a LocalServer. Each test starts the server and
 * a visible main activity, then swaps a feature fragment in with replaceFragment and reads its
 * views. Rows are found by looking up their _id by title in the app's SQLite database. Some tests
 * first edit that database to create an edge case. Rating sends real touch events to the rating
 * bar, polls the main looper until the shown average changes, and then checks the server's request
 * log.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import net.pelvevik.androidcolocator.bindings.LinkHandler;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.databinding.DetailsLinkItemBinding;
import net.pelvevik.androidcolocator.db.QueryHelper;
import net.pelvevik.androidcolocator.events.EventDetailFragment;
import net.pelvevik.androidcolocator.model.LinkItem;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.web.WebContentFragment;
import net.pelvevik.androidcolocator.venues.VenuesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The binding adapters on the detail screens, and rating a venue. */
@RunWith(RobolectricTestRunner.class)
public class BindingsRatingTest extends AppTest {

    /**
     * A new server and activity are made for each test in start; stopServer stops the server, and
     * the base class then drops the managers.
     */
    private LocalServer server;
    private MainMobileActivity activity;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventDetailShowsItsDatesAndPhotoCredit() {
        Bundle args = new Bundle();
        // The detail fragment reads the event's id from this extra key.
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id("Events", "Pride Parade"));
        View detail = open(EventDetailFragment.class, args).getView();
        // An end time on the same day shows as a start-end range after the date.
        assertEquals("Sun 2 August, 12:00 PM - 3:00 PM", ((TextView) detail.findViewById(R.id.date_text_view)).getText().toString());
        assertEquals("\u00A9 Vancouver Pride Society", ((TextView) detail.findViewById(R.id.copyright_text_view)).getText().toString());
    }

    /** An event whose shows have no end shows its start, with its day. */
    @Test
    public void eventWithoutAnEndShowsItsStart() {
        int event = id("Events", "Pride Parade");
        // Only rows with object_type 0 and this event's id change; clearing both end columns
        // leaves only the start.
        GOSQLiteProvider.getInstance(activity).getDatabase().execSQL(
                "UPDATE Shows SET date_end = NULL, time_end = NULL WHERE object_type = 0 AND object_id = ?", new Object[] {event});
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", event);
        TextView date = open(EventDetailFragment.class, args).getView().findViewById(R.id.date_text_view);
        // The date row stays shown even with no end.
        assertTrue(date.isShown());
        assertEquals("Sun 2 August, 12:00 PM", date.getText().toString());
    }

    /** An event's link rows: an internal link opens the app's own page, a link with a bare "%" opens as it is. */
    @Test
    public void eventLinksOpenTheAppsPagesAndLinksWithABarePercent() {
        int event = id("Events", "Pride Parade");
        // link1 is an internal link by number. link2 ends in a % with no two hex digits after it,
        // which is not a valid escape, and the test expects it to open unchanged.
        GOSQLiteProvider.getInstance(activity).getDatabase().execSQL("UPDATE Events SET link1 = ?, link2 = ? WHERE _id = ?",
                new Object[] {"internal://url/100002", "external://https://vancouverpride.ca/?save=100%", event});
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", event);
        RecyclerView links = open(EventDetailFragment.class, args).getView().findViewById(R.id.links_recycler);

        // Child 0 is link1. The internal link opens a one-fragment activity whose web fragment
        // gets a page address from the app's data, not the link text.
        links.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GOOneFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://vancouverpride.ca/volunteer/",
                page.getBundleExtra(FeatureHelper.EXTRA_FRAGMENT_ARGS).getString(WebContentFragment.ARGS_URL));
        links.getChildAt(1).performClick();
        assertEquals("https://vancouverpride.ca/?save=100%", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the same link directly through LinkHandler gives the same unchanged address.
        new LinkHandler().openLink(activity, "external://https://vancouverpride.ca/?save=100%");
        assertEquals("https://vancouverpride.ca/?save=100%", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkRowShowsOnlyForAUrl() {
        DetailsLinkItemBinding row = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.details_link_item, null, false);
        // A blank string is not a URL, so the row hides.
        row.setItem(new LinkItem(" "));
        assertEquals(View.GONE, row.getRoot().getVisibility());
        row.setItem(new LinkItem("https://vancouverpride.ca/parade"));
        assertEquals(View.VISIBLE, row.getRoot().getVisibility());
    }

    @Test
    public void ratingAVenueReachesTheServerAndShowsTheAverage() throws Exception {
        GORateItemView row = venue("Sunset Beach").findViewById(R.id.rate_item);
        assertTrue(row.isShown());

        // A tap at 99% of the width gives the top rating; with one rating the average is 5.0 and
        // the count is 1.
        assertEquals("\u2605 5.0 (1)", rate(row, 0.99f));
        // The server's last request is the add call for this event.
        assertTrue(server.requests().get(server.requests().size() - 1).path.endsWith("/ratings/vancouverpride-2021/add/"));
        String second = rate(row, 0.2f);
        // The second value is read back from the bar, not assumed, because the tap may snap to a
        // step. If it reads 1.0, the mean is (5 + 1) / 2 = 3.0, shown to one decimal in the
        // default locale with count 2.
        assertEquals(String.format(Locale.getDefault(), "\u2605 %.1f (2)", (5 + row.getRatingBar().getRating()) / 2), second);
    }

    @Test
    public void venueNotRatableShowsNoRatingRow() {
        // This venue's rating row exists but is not shown.
        assertFalse(venue("Jim Deva Plaza").findViewById(R.id.rate_item).isShown());
    }

    private View venue(String title) {
        Bundle args = new Bundle();
        // The keys come through the Kotlin companion's getters.
        args.putInt(VenuesFragment.Companion.getVENUE_ID_EXTRA(), id("Venues", title));
        args.putBoolean(VenuesFragment.Companion.getHAS_DATA_EXTRA(), true);
        return open(VenuesFragment.class, args).getView();
    }

    private Fragment open(Class<? extends com.allevan.android.goevent.goframework.GOBaseFragment> screen, Bundle args) {
        // frames lets the transaction commit and the new fragment draw before shown reads it.
        activity.replaceFragment(screen, args);
        frames(activity);
        return shown(activity);
    }

    private int id(String table, String title) {
        // The table name is joined into the SQL and only constants are passed. A title with no row
        // makes parseInt fail.
        return Integer.parseInt(QueryHelper.queryString(GOSQLiteProvider.getInstance(activity).getDatabase(),
                "SELECT _id FROM " + table + " WHERE title = ?", title));
    }

    /** Taps the stars at [fraction] of their width, as a user rates, and waits for the shown average. */
    private String rate(GORateItemView row, float fraction) throws InterruptedException {
        // The old text is kept so the loop can detect when the answer arrives.
        String before = row.getRatingView().getText().toString();
        View bar = row.getRatingBar();
        // Maps the fraction onto the width between the paddings. With 10 px of padding on each
        // side and a width of 220, a fraction of 0.5 gives 10 + 0.5 × 200 = 110.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at mid-height make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so the
        // server's answer is applied, and the loop stops once the text changes.
        for (int i = 0; i < 500 && before.equals(row.getRatingView().getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout the old text comes back, so the caller's assertEquals shows what never
        // changed.
        return row.getRatingView().getText().toString();
    }
}
