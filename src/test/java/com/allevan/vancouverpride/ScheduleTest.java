package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.widget.FavoriteButtonCell;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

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

    private final MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();

    @Test
    public void showsOfTheDayFavouriteAndDetail() {
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames();
        find(activity.findViewById(R.id.left_menu_content), "Shows").performClick();
        frames();
        assertTrue(shown() instanceof ShowScheduleFragment);

        find(shown().getView(), "Sun 2 August").performClick();
        frames();
        assertEquals(Arrays.asList("Pride Parade", "Sunset Beach Festival", "The Rainbow Collective", "DJ Aurora"), titles(activity));

        find(shown().getView(), "Fri 31 July").performClick();
        frames();
        assertEquals(Arrays.asList("Pride Run", "Marlowe Vance"), titles(activity));

        // The star of a show stands for the event it presents (Pride Run is event 3)
        ListView list = shown().getView().findViewById(R.id.list);
        FavoriteButtonCell run = (FavoriteButtonCell) list.getChildAt(1);
        assertFalse(GOFavoriteManager.getInstance(activity).isFavorite(0, 3));
        find(run, "Not in your favourites").performClick();
        assertTrue(GOFavoriteManager.getInstance(activity).isFavorite(0, 3));

        list.performItemClick(run, 1, 1);
        frames();
        assertTrue(shown() instanceof EventDetailFragment);
        assertTrue(texts(shown().getView(), new ArrayList<>()).contains("Pride Run"));

        // Back on the schedule, the picked day and the star are still there
        activity.onBackPressed();
        frames();
        assertEquals(Arrays.asList("Pride Run", "Marlowe Vance"), titles(activity));
        list = shown().getView().findViewById(R.id.list);
        assertNotNull(find(list.getChildAt(1), "In your favourites"));
    }

    /** A timeline refresh while the days still load: the days and the day's shows still come. */
    @Test
    public void aTimelineRefreshWhileTheDaysLoadStillShowsThem() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames();
        find(activity.findViewById(R.id.left_menu_content), "Shows").performClick();
        frames();
        ((ShowScheduleFragment) shown()).refreshTimeline();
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
