/*
 * Drives the main activity under Robolectric the way a person browses the festival, and checks
 * what each screen then shows. Every step clicks a view or replaces the shown fragment, then calls
 * frames before reading shown(), so the fragment change and layout are done when asserted. Lists
 * are checked by their row titles in order, and detail screens by a set of texts collected from
 * their view tree.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.artistlist.ArtistDetailFragment;
import net.pelvevik.androidcolocator.artistlist.ArtistListFragment;
import net.pelvevik.androidcolocator.events.EventDetailFragment;
import net.pelvevik.androidcolocator.venues.VenuesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing the festival: the artist list, an event's details and a venue's shows. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

    /**
     * Built, resumed and made visible when the field is set; JUnit makes a new instance per test
     * method, so each test starts from its own main activity.
     */
    private final MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();

    @Test
    public void artistListSortsAndOpensAnArtist() {
        // The left menu has to be opened so that its rows exist and can be found by their text.
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames();
        find(activity.findViewById(R.id.left_menu_content), "Artists").performClick();
        frames();
        assertTrue(shown() instanceof ArtistListFragment);
        // The first order is by name; the Line-up button below re-sorts the same rows.
        assertEquals(Arrays.asList("DJ Aurora", "Marlowe Vance", "The Rainbow Collective"), titles(activity));

        find(shown().getView(), "Line-up").performClick();
        frames();
        assertEquals(Arrays.asList("DJ Aurora", "The Rainbow Collective", "Marlowe Vance"), titles(activity));

        ListView list = shown().getView().findViewById(R.id.list);
        list.performItemClick(list.getChildAt(2), 2, 2);
        frames();
        assertTrue(shown() instanceof ArtistDetailFragment);
        List<String> texts = texts(shown().getView(), new ArrayList<>());
        // containsAll ignores order and extra texts, so the detail may show more than these four.
        assertTrue(texts.containsAll(Arrays.asList("The Rainbow Collective", "Choir", "Sunset Beach", "Sun 2 August, 3:30 PM - 4:15 PM")));
    }

    @Test
    public void eventDetailLeadsToItsVenueAndBack() {
        Bundle args = new Bundle();
        // The event id extra is what the detail reads; id 2 is the event the assertions below
        // name.
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", 2);
        // Swaps the fragment in directly, without menu navigation.
        activity.replaceFragment(EventDetailFragment.class, args);
        frames();
        List<String> texts = texts(shown().getView(), new ArrayList<>());
        assertTrue(texts.containsAll(Arrays.asList("Sunset Beach Festival", "An afternoon of stages and stalls by the water.",
                "Sun 2 August, 1:00 PM - 8:00 PM", "Sunset Beach", "The Rainbow Collective", "DJ Aurora")));

        View star = shown().getView().findViewById(R.id.header_image);
        // The star's state is read through its content description, which the click flips.
        assertEquals("Not in your favourites", star.getContentDescription());
        star.performClick();
        // The favourite is stored under the pair (0, 2), where 2 is the event id put in the
        // arguments.
        assertTrue(GOFavoriteManager.getInstance(activity).isFavorite(0, 2));
        assertEquals("In your favourites", star.getContentDescription());

        find(shown().getView(), "Sunset Beach").performClick();
        frames();
        assertTrue(shown() instanceof VenuesFragment);
        assertEquals(Arrays.asList("Sunset Beach Festival", "The Rainbow Collective", "DJ Aurora"), titles(activity));

        ListView list = shown().getView().findViewById(R.id.list);
        // Row 0 of the venue's list is the event itself, so the click leads back to an event
        // detail.
        list.performItemClick(list.getChildAt(0), 0, 0);
        frames();
        assertTrue(shown() instanceof EventDetailFragment);
        assertTrue(texts(shown().getView(), new ArrayList<>()).contains("Sunset Beach Festival"));
    }

    /** The detail of an event that is not there opens empty: tracking its view used to cast a null title. */
    @Test
    public void eventDetailWithoutAnEventOpensEmpty() {
        // A null bundle means the fragment gets no event id at all.
        activity.replaceFragment(EventDetailFragment.class, null);
        frames();
        assertTrue(shown() instanceof EventDetailFragment);
        // isShown is false when the view or any ancestor is not visible, so the description stays
        // hidden.
        assertFalse(shown().getView().findViewById(R.id.description_text_view).isShown());
    }

    private Fragment shown() {
        return shown(activity);
    }

    /** A second of frames: the main looper runs and the window draws. */
    private void frames() {
        frames(activity);
    }
}
