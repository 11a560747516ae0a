package com.allevan.vancouverpride;

import static org.robolectric.Shadows.shadowOf;

import com.allevan.android.goevent.goframework.authentication.provider.magiclink.ShowClixMagicLinkProvider;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.manager.AppConfig;
import com.allevan.android.goevent.goframework.manager.ColorManager;
import com.allevan.android.goevent.goframework.manager.DateManager;
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.LocationTrackingManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider;
import com.allevan.android.goevent.modules.ordering.provider.square.SquareOrderingPaymentProvider;
import com.allevan.android.goevent.modules.ordering.provider.square.SquareVendorsProvider;

import net.pelvevik.androidcolocator.bindings.SingletonHolder;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;
import net.pelvevik.androidcolocator.web2.WeezeventClient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Base of the tests that start the app. Robolectric gives each test a new application with its
 * own files, while the app's managers live as long as the process: they are dropped after each
 * test so that the next one builds them for its own application.
 */
public abstract class AppTest {

    /**
     * Each of these keeps its instance in a static field of its own type or in a SingletonHolder.
     * A manager left out keeps the previous test's application and files.
     */
    private static final Class<?>[] MANAGERS = {
            GOSQLiteProvider.class, TextManager.class, AppConfig.class, ColorManager.class, DateManager.class,
            UpdateManager.class, GOImageManager.class, GOLocaleManager.class, GOFavoriteManager.class,
            FavoritesManager.class, FavoriteReminderManager.class, LocationTrackingManager.class,
            GOAnalyticsManager.class, ConsentProvider.class, GONotificationManager.class,
            ShowClixMagicLinkProvider.class, ShowclixTicketProvider.class, GOCrashTracker.class, WeezeventClient.class,
            SquareVendorsProvider.class, SquareOrderingPaymentProvider.class,
            com.telrenia.GOPTManager.class, com.telrenia.PTGOFactory.class, com.telrenia.PTGODeviceIdProvider.class,
            com.telrenia.module.ptcore.PTCore.class,
            com.allevan.android.goevent.goframework.manager.AdManager.class,
    };

    /** The onboarding counts as gone through, as the app records it after the first start. */
    static void onboardingDone() {
        // Written through the same encrypted store and file the app reads.
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication())
                .putBoolean(PrefKeys.onboardingFinishedKey(), true);
    }

    @After
    public void dropManagers() throws Exception {
        for (Class<?> manager : MANAGERS) {
            for (Field field : manager.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                // Only a field of exactly the class's type is cleared; constants and other static
                // state stay.
                if (field.getType() == manager) {
                    field.set(null, null);
                } else if (SingletonHolder.class.isAssignableFrom(field.getType())) {
                    // The holder stays and only its instance is dropped, so the next call builds a
                    // new one.
                    Field instance = SingletonHolder.class.getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(field.get(null), null);
                }
            }
        }
        // Queued work goes to the job scheduler of the application that first queued it.
        Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // Receivers of screens a test left open stay with the broadcast manager of its first application.
        Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** A second of frames: the main looper runs and the window draws, so animations end. */
    protected static void frames(android.app.Activity activity) {
        // Drawing needs only a canvas; a 1×1 bitmap keeps each frame cheap.
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms, 960 ms in all.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    protected static View findByDescription(ViewGroup group, String description) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // String.valueOf turns a missing description into "null", so no null check is needed.
            // A child is checked before its own children, so the first match in layout order wins.
            if (description.contentEquals(String.valueOf(child.getContentDescription()))) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findByDescription((ViewGroup) child, description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The feature fragment the main screen shows. */
    protected static Fragment shown(MainMobileActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The shown texts under [view], in order. */
    protected static List<String> texts(View view, List<String> texts) {
        // A hidden TextView is skipped; a hidden group is still walked, but nothing under it
        // counts as shown.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** The shown view under [view] whose text or content description is [label]. */
    protected static View find(View view, String label) {
        // Hidden groups are still walked, but since isShown also checks the parents, nothing under
        // them matches.
        if (view.isShown() && (label.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && label.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drops the app's link to the audio service, which lives as long as the process. */
    protected static void dropAudioPlayer() throws Exception {
        // Looked up by name, so renaming one of these fields makes this throw.
        for (String name : new String[]{"serviceBinder", "pendingExtras", "instance", "appContext"}) {
            Field field = com.allevan.android.goevent.goframework.manager.AudioPlaybackManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field connections = com.allevan.android.goevent.goframework.manager.AudioPlaybackManager.class.getDeclaredField("connections");
        connections.setAccessible(true);
        ((java.util.Map<?, ?>) connections.get(null)).clear();
    }

    /** Hands the services the app started to the audio service, as the system would. */
    protected static void deliverStartedServices(com.allevan.android.goevent.goframework.audio.GOAudioService service) {
        android.content.Intent intent;
        // Delivers every started service in start order, each with flags 0 and start id 1, until
        // none is left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The titles of the rows of the shown feature's list, in order. */
    protected static List<String> titles(MainMobileActivity activity) {
        android.widget.ListView list = shown(activity).getView().findViewById(R.id.list);
        List<String> titles = new java.util.ArrayList<>();
        // Positions include the header rows, so counting starts past them.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            titles.add(((net.pelvevik.androidcolocator.data.ResultRow) list.getItemAtPosition(i)).getString("Title"));
        }
        return titles;
    }

    /** A web view's request for [url]: its page's ([mainFrame]), or one of the page's images or scripts. */
    protected static android.webkit.WebResourceRequest request(String url, boolean mainFrame) {
        // A plain GET the user did not trigger and that is no redirect, with no headers.
        return new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /** A web view's error for a host that could not be found. */
    protected static android.webkit.WebResourceError hostNotFound() {
        return new android.webkit.WebResourceError() {
            @Override public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
