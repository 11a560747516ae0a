/*
 * Robolectric tests of the main activity's right-hand drawer, which holds an account header over
 * two tabs, favourites and notifications, plus a cashless footer. Most tests start from
 * openRightMenu, which marks onboarding done, builds a visible MainMobileActivity, taps the right
 * menu button and fails at once unless the drawer ends up open at the end edge. Time moves here
 * only through frames: each frame advances the paused main looper by 16 ms and draws the window,
 * so posted work, animations and list updates take effect. Where results can come from work off
 * the main looper, a test polls with short sleeps between frames and asserts once after the loop.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.notification.ReminderNotification;
import com.allevan.android.goevent.goframework.notification.model.notification.ContentNotification;
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification;
import com.allevan.android.goevent.modules.login.AccountView;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.bindings.BuildEnvironment;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;
import net.pelvevik.androidcolocator.web2.WebPageFragment;
import net.pelvevik.androidcolocator.web2.WeezeventClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Date;

/** The main screen's right menu: favourites and notifications tabs under the account header. */
@RunWith(RobolectricTestRunner.class)
public class RightMenuTest extends AppTest {

    /**
     * The Robolectric application, used to reach the managers and preferences the tests seed and
     * read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnTheFavouritesUnderTheAccount() throws Exception {
        // Seeded before the activity is built, so the favourites list has this row to load when
        // the menu first opens.
        GOFavoriteManager.getInstance(context).edit().add("Pride Parade", 0, 1).commit();
        MainMobileActivity activity = openRightMenu();

        ViewGroup tabs = activity.findViewById(R.id.tabbar);
        assertEquals("Favourites", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Notifications", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The first tab being selected shows the menu opens on favourites.
        assertTrue(tabs.getChildAt(0).isSelected());
        ViewGroup topBar = activity.findViewById(R.id.top_bar_layout);
        assertTrue(topBar.getChildAt(0) instanceof AccountView);

        ListView favourites = activity.findViewById(R.id.fav_list);
        // Polls up to 100 times, one 16 ms frame plus a 10 ms sleep each, about a second in all.
        // The count stays 0 until the rows reach the adapter, and without this wait the read at
        // position 0 would fail on an empty list.
        for (int i = 0; i < 100 && favourites.getCount() == 0; i++) {
            frames(activity, 1);
            Thread.sleep(10);
        }
        // Favourites rows are ResultRow objects read by column, so the title comes from getString.
        assertEquals("Pride Parade", ((net.pelvevik.androidcolocator.data.ResultRow) favourites.getItemAtPosition(0)).getString("Title"));
    }

    @Test
    public void postedNotificationIsListedAndOpeningItSelectsItsTab() {
        MainMobileActivity activity = openRightMenu();
        GONotificationManager notifications = GONotificationManager.FACTORY.from(context);
        // Posted with the current time and id 42, the id that openNotification uses further down.
        notifications.postNotification(new ReminderNotification(new ContentNotification("42", "Parade route changed",
                System.currentTimeMillis(), new GCAdvancedNotification("42", "Parade route changed", new Date(), null,
                "internal://url/100002", "Details", null), true)));
        // An alert of 30 days before lists after it.
        long monthAgo = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        // The 30L makes the product long. Thirty days is 2,592,000,000 ms, which is above
        // Integer.MAX_VALUE (2,147,483,647) and would wrap negative in int arithmetic.
        notifications.postNotification(new ReminderNotification(new ContentNotification("41", "Volunteers wanted",
                monthAgo, new GCAdvancedNotification("41", "Volunteers wanted", new Date(monthAgo), null,
                "internal://url/100002", "Details", null), true)));
        frames(activity, 10);
        ListView list = activity.findViewById(R.id.notification_list);
        // Items are the titles themselves, newest first, so the alert posted now sits above the
        // one from a month back.
        assertEquals("Parade route changed", list.getItemAtPosition(0));
        assertEquals("Volunteers wanted", list.getItemAtPosition(1));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is closed first, so finding it open after openNotification proves that call
        // reopened it.
        drawer.closeDrawer(GravityCompat.END);
        frames(activity, 60);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        notifications.openNotification("42", true);
        frames(activity, 60);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // Index 1 is the second page, which matches the Notifications tab at tabbar child 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(((ViewGroup) activity.findViewById(R.id.tabbar)).getChildAt(1).isSelected());
    }

    @Test
    public void cashlessFooterOpensTheWeezeventSignInWhenOn() {
        MainMobileActivity activity = openRightMenu();
        activity.findViewById(R.id.weezevent_footer).performClick();

        // Robolectric records the intent the footer starts instead of launching it, and
        // getNextStartedActivity hands it back.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageFragment.class.getName(), intent.getStringExtra(FeatureHelper.EXTRA_FRAGMENT));
        // Building the modal from that same intent checks that the intent alone carries everything
        // the page needs, the URL included.
        Fragment page = Robolectric.buildActivity(GOBlurModalActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(page instanceof WebPageFragment);
        // The expected URL passes through BuildEnvironment.url, so the check holds for whatever
        // form that call gives it in the build under test.
        assertEquals(BuildEnvironment.url("https://widget.nemopay.net/#/?system_id=vancouverpride"),
                page.getArguments().getString("com.allevan.android.goevent.ARGS_WEEZEVENT_URL"));
    }

    @Test
    public void aDestroyedRightMenuNoLongerListensToTheCashlessBalance() throws Exception {
        // The listeners field is private, so it is read by reflection. The same collection is read
        // again after setup and after destroy, so its size shows the live registrations.
        Field field = WeezeventClient.class.getDeclaredField("listeners");
        field.setAccessible(true);
        // getOrCreate runs before the activity exists, and the asserts hold only if the activity
        // registers on this same instance.
        Collection<?> listeners = (Collection<?>) field.get(WeezeventClient.Companion.getOrCreate(context));
        onboardingDone();
        ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup();
        assertEquals(1, listeners.size());
        main.destroy();
        // Destroy alone empties it, with no frames run in between.
        assertTrue(listeners.isEmpty());
    }

    /** The Weezevent page opens as the first screen of a new process, as after the system ended the app. */
    @Test
    public void weezeventPageOpensAsTheFirstScreen() {
        Bundle args = new Bundle();
        args.putString("com.allevan.android.goevent.ARGS_WEEZEVENT_URL", "https://widget.nemopay.net/#/?system_id=vancouverpride");
        // The activity is set up from this intent alone. Getting a WebPageFragment back shows the
        // page needs no state from earlier screens.
        Fragment page = Robolectric.buildActivity(GOBlurModalActivity.class,
                FeatureHelper.createModalIntent(context, WebPageFragment.class, args)).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(page instanceof WebPageFragment);
    }

    /** A signed-in wallet whose session cannot be renewed (its server is out of reach) says so, not "Loading" for ever. */
    @Test
    public void cashlessBalanceThatCannotLoadSaysSo() throws Exception {
        // Storing an access token under the key from PrefKeys makes the app treat the wallet as
        // signed in, so the footer tries to load a balance.
        new EncryptedSharedPreferences("goevent", context).putString(PrefKeys.weezeventAccessTokenKey(), "token-7");
        MainMobileActivity activity = openRightMenu();
        TextView balance = activity.findViewById(R.id.weezevent_text);
        // Polls up to 250 times, one frame and a 20 ms sleep each, so at least 5 s of real time
        // pass before giving up. contentEquals compares the CharSequence without building a
        // String.
        for (int i = 0; i < 250 && !"Your cashless balance could not be loaded".contentEquals(balance.getText()); i++) {
            frames(activity, 1);
            Thread.sleep(20);
        }
        // Asserting after the loop turns a timeout into a failure that shows the text actually on
        // screen.
        assertEquals("Your cashless balance could not be loaded", balance.getText().toString());
    }

    private static MainMobileActivity openRightMenu() {
        onboardingDone();
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        activity.findViewById(R.id.menubar_right_button).performClick();
        // Sixty frames are 960 ms of looper time, so the drawer's open animation can finish before
        // isDrawerOpen is read.
        frames(activity, 60);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
        return activity;
    }

    /** Frames of 16 ms: the main looper runs and the window draws, so animations move on. */
    private static void frames(MainMobileActivity activity, int count) {
        // One 1x1 bitmap is reused for every frame. The canvas only needs somewhere to draw so
        // that the view tree runs its draw pass.
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // idleFor moves the paused looper's clock on by 16 ms and runs every task due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }
}
