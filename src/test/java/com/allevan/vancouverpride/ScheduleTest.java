package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.widget.FavoriteButtonCell;
import com.allevan.android.goevent.modules.timeline.SectionAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineLayoutManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.data.ResultRow;

import net.pelvevik.androidcolocator.events.EventDetailFragment;
import net.pelvevik.androidcolocator.schedule.ShowScheduleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

/** The schedule: the festival's shows one day at a time, from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends AppTest {

    /**
     * JUnit builds a new test instance for each method, so every test gets its own visible
     * activity.
     */
    private final MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();

    @Test
    public void showsOfTheDayFavouriteAndDetail() {
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames();
        find(activity.findViewById(R.id.left_menu_content), "Shows").performClick();
        frames();
        assertTrue(shown() instanceof ShowScheduleFragment);

        // Days are picked by the tab's label text.
        find(shown().getView(), "Sun 2 August").performClick();
        frames();
        // The list order is the day's running order, so changing the order fails the test.
        assertEquals(Arrays.asList("Pride Parade", "Sunset Beach Festival", "The Rainbow Collective", "DJ Aurora"), titles(activity));

        find(shown().getView(), "Fri 31 July").performClick();
        frames();
        assertEquals(Arrays.asList("Pride Run", "Marlowe Vance"), titles(activity));

        // The star of a show stands for the event it presents (Pride Run is event 3)
        ListView list = shown().getView().findViewById(R.id.list);
        // Position 1 is Pride Run, the second title of Fri 31 July asserted above.
        FavoriteButtonCell run = (FavoriteButtonCell) list.getChildAt(1);
        assertFalse(GOFavoriteManager.getInstance(activity).isFavorite(0, 3));
        // The star is found by its text, which states whether the show is a favourite.
        find(run, "Not in your favourites").performClick();
        assertTrue(GOFavoriteManager.getInstance(activity).isFavorite(0, 3));

        // Position 1 and row id 1, the same row as the star.
        list.performItemClick(run, 1, 1);
        frames();
        assertTrue(shown() instanceof EventDetailFragment);
        assertTrue(texts(shown().getView(), new ArrayList<>()).contains("Pride Run"));

        // Back on the schedule, the picked day and the star are still there
        activity.onBackPressed();
        frames();
        assertEquals(Arrays.asList("Pride Run", "Marlowe Vance"), titles(activity));
        // Looked up again, because the list seen before may belong to a view destroyed while the
        // detail was shown.
        list = shown().getView().findViewById(R.id.list);
        assertNotNull(find(list.getChildAt(1), "In your favourites"));
    }

    /** The timeline lays out the items in view at their bounds, and tells its listener once attached. */
    @Test
    public void theTimelineLaysOutTheItemsInView() {
        // A one-element array, because the lambda may only capture an effectively final variable.
        boolean[] ready = {false};
        TimelineAdapter<ResultRow> adapter = new TimelineAdapter<ResultRow>() {
            @Override
            public int getItemViewType(int position) {
                return 3; // hour separators, which bind nothing
            }
        };
        // Listed first but at y 900–1000, below the 400-pixel view. Layout must go by bounds, not
        // by position.
        adapter.getItemInfos().add(new SectionAdapter.ViewInfo(new Rect(0, 900, 100, 1000), 0, true, true));
        adapter.getItemInfos().add(new SectionAdapter.ViewInfo(new Rect(0, 0, 100, 50), 0, true, true));
        adapter.getItemInfos().add(new SectionAdapter.ViewInfo(new Rect(0, 50, 100, 100), 0, true, true));
        RecyclerView timeline = new RecyclerView(activity);
        // The layout manager calls this lambda once it has laid out, which sets the flag.
        timeline.setLayoutManager(new TimelineLayoutManager(() -> ready[0] = true));
        timeline.setAdapter(adapter);
        activity.addContentView(timeline, new ViewGroup.LayoutParams(400, 400));
        frames();
        assertTrue(ready[0]);
        // The first item lies below the view: the other two are laid out, at their tops.
        assertEquals(2, timeline.getChildCount());
        assertEquals(0, timeline.getChildAt(0).getTop());
        assertEquals(50, timeline.getChildAt(1).getTop());
    }

    /** A timeline refresh while the days still load: the days and the day's shows still come. */
    @Test
    public void aTimelineRefreshWhileTheDaysLoadStillShowsThem() {
        // AsyncTask work waits in this executor until runAll. The days are therefore still loading
        // when the refresh below is called.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames();
        find(activity.findViewById(R.id.left_menu_content), "Shows").performClick();
        frames();
        ((ShowScheduleFragment) shown()).refreshTimeline();
        // Runs both the first load and the refresh's work in the order they were queued.
        background.runAll();
        frames();
        assertNotNull(find(shown().getView(), "Sun 2 August"));
        assertFalse(titles(activity).isEmpty());
    }

    private Fragment shown() {
        return shown(activity);
    }

    /** A second of frames: the main looper runs and the window draws. */
    private void frames() {
        frames(activity);
    }
}
