/*
 * Drives the tickets screen of the main activity against a local HTTP server. Before each test,
 * the server serves a list of two tickets, one of them voided. A signed-in account is also stored
 * in encrypted preferences, so the activity starts already signed in, and the server is stopped
 * after each test. openTickets opens the left menu, picks its Tickets entry and waits for the
 * pager, while frames advances the main looper and draws the window between steps. One test checks
 * each ticket page; the other signs out and checks which screen replaces the tickets.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;
import net.pelvevik.androidcolocator.tickets.TicketsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** "My tickets": the signed-in Showclix member's tickets, from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends AppTest {

    /**
     * The Robolectric application, used for the preferences, the sign-out and the default feature
     * lookup.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private ActivityController<MainMobileActivity> controller;

    @Before
    public void signInWithTwoTickets() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        // The second ticket is voided, so its page must show the void banner while the first page
        // must not.
        server.publish("/api.eventplatform.example/showclix/example-event-2021/tickets", ("{\"data\":["
                + "{\"event_name\":\"Pride Parade\",\"barcode\":\"PARADE-001\",\"voided\":false},"
                + "{\"event_name\":\"Pride Run\",\"barcode\":\"RUN-002\",\"voided\":true}]}").getBytes(StandardCharsets.UTF_8));
        // Written before the activity is built, so the stored account is already there when the
        // activity starts and the Tickets entry is opened.
        new EncryptedSharedPreferences("goevent", context).putString(PrefKeys.showclixAccountInfoKey(),
                "{\"id\":\"42\",\"attributes\":{\"validation_token\":\"token-42\",\"email\":\"sam@example.com\"}}");
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, which the draws in frames need.
        controller = Robolectric.buildActivity(MainMobileActivity.class).setup().visible();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void leftMenuShowsTheTicketsWithTheirCodes() throws Exception {
        RecyclerView pages = openTickets();
        // One page per ticket in the served list, in the list's order.
        assertEquals(2, pages.getAdapter().getItemCount());
        assertPage(pages, 0, "Pride Parade", View.GONE);
        assertPage(pages, 1, "Pride Run", View.VISIBLE);
    }

    @Test
    public void signingOutLeavesForTheHomeFeature() throws Exception {
        openTickets();
        FavoritesManager.getInstance(context).logout();
        // The sign-out alone is not followed by a screen change here; pausing and resuming gives
        // the shown screen a resume to react in, and frames then runs what that posted.
        controller.pause().resume();
        frames();

        // The test reads whatever fragment currently sits in the R.id.fragment container.
        Class<?> shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment).getClass();
        assertNotEquals(TicketsFragment.class, shown);
        // The default feature's request names the fragment class it opens, so the home screen is
        // matched by class.
        assertEquals(FeatureHelper.buildRequest(context, FeatureHelper.getDefaultFeature(context)).fragmentClass, shown);
    }

    private RecyclerView openTickets() throws Exception {
        MainMobileActivity activity = controller.get();
        // The menu is opened and drawn before its content is searched, because the Tickets entry
        // is found there by its content description.
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames();
        findByDescription(activity.findViewById(R.id.left_menu_content), "Tickets").performClick();
        ViewPager2 pager = null;
        // Polls up to 100 times until the pager exists and has an adapter, sleeping 20 ms of real
        // time before each round of frames; the real sleeps give time to work not run by the main
        // looper, so the wait is at most about 2 s of sleep plus the frames.
        for (int i = 0; i < 100 && (pager == null || pager.getAdapter() == null); i++) {
            Thread.sleep(20);
            frames();
            pager = activity.findViewById(R.id.tickets_pager);
        }
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, so the pages are
        // read through it.
        return (RecyclerView) pager.getChildAt(0);
    }

    private static void assertPage(RecyclerView pages, int position, String name, int bannerVisibility) {
        // Only pages the RecyclerView has laid out have a view holder for their position.
        View page = pages.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) page.findViewById(R.id.event_name)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
        // The QR code is checked only by its bitmap's width, 800 pixels.
        assertEquals(800, code.getWidth());
        // bannerVisibility is GONE for Pride Parade (not voided) and VISIBLE for Pride Run
        // (voided), matching the list served in signInWithTwoTickets.
        assertEquals(bannerVisibility, page.findViewById(R.id.void_banner).getVisibility());
    }

    /** Some frames: the main looper runs and the window draws. */
    private void frames() {
        // A 1×1 bitmap is enough: drawing into it makes the views run their draw pass, and nothing
        // drawn is read.
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // 30 rounds of 16 ms give about 480 ms of looper time, each round followed by a draw, like
        // 30 frames at roughly 60 per second.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            controller.get().getWindow().getDecorView().draw(new Canvas(frame));
        }
    }
}
