/*
 * Robolectric tests that drive the account features end to end against a LocalServer started
 * before each test: reminders through shadowed alarms and notifications, favourites sync across a
 * simulated reinstall, friends' favourites after a link sign-in, the cashless wallet's sign-in and
 * balance, and location tracking that depends on consent. setUp moves the first event's show to
 * two hours ahead, so expected reminder times can be computed from showStart. Helpers stand in for
 * the system: runSyncServices drains started services into the two sync intent services, signIn
 * writes an encrypted account entry, and signInOnWidget posts the wallet form over HTTP itself.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProviderManager;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.ConsentVendor;
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.provider.FavoritesSyncContract;
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint.MagicLinkOrigin;
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService;
import com.allevan.android.goevent.modules.base.favorites.FriendsFavoritesService;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import kotlinx.coroutines.GlobalScope;

import net.pelvevik.androidcolocator.CoLocator;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.events.EventDetailFragment;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The account's services: favourite reminders, favourites sync and friends, the cashless wallet
 * and location tracking, each on the bundled config and the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    /**
     * The object_id of the first object_type 0 show; the tests use it with type 0 as the
     * favourite's key.
     */
    private int eventId;
    private String eventTitle;
    /**
     * Epoch milliseconds of the show's new start, always on a whole minute, from which the alarm
     * times are derived.
     */
    private long showStart;

    @Before
    public void setUp() throws Exception {
        // Started before and stopped after each test.
        server = LocalServer.start(LocalServer.PORT);
        onboardingDone();
        // The first event's show starts two hours from now (whole minutes).
        SQLiteDatabase db = GOSQLiteProvider.getInstance(app).getDatabase();
        // Only the first row by _id is read, so the bundled data must hold at least one
        // object_type 0 show for the column reads below.
        try (Cursor show = db.rawQuery("SELECT _id, object_id, object_title FROM ShowsExtended WHERE object_type = 0 ORDER BY _id LIMIT 1", null)) {
            show.moveToFirst();
            eventId = show.getInt(1);
            eventTitle = show.getString(2);
            // Integer division drops seconds and milliseconds: at 10:03:41.250 the minute count
            // stands for 10:03, and adding 120 minutes gives 12:03:00.000.
            showStart = (System.currentTimeMillis() / 60000 + 120) * 60000;
            // Date and time are written as separate text columns, in the JVM's default zone,
            // matched on the row's _id (column 0), while eventId keeps its object_id (column 1).
            db.execSQL("UPDATE Shows SET date_start = ?, time_start = ? WHERE _id = ?", new Object[]{
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(showStart)),
                    new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(showStart)), show.getInt(0)});
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // instance() is null unless a test started tracking, so stop is called only on a running
        // instance.
        if (CoLocator.instance() != null) {
            CoLocator.instance().stop();
        }
    }

    @Test
    public void favouriteGetsItsReminderAtTheChosenDelayUntilRemindersAreOff() {
        // Adding the favourite alone must schedule its reminder, with no sync or service run.
        GOFavoriteManager.getInstance(app).edit().add(eventTitle, 0, eventId).commit();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The default delay is 15 minutes: a show at 12:03:00 must give an alarm at 11:48:00.
        assertEquals(showStart - 15 * 60000L, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Firing runs the alarm's intent; idling the main looper lets work it posts there finish
        // before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) takes the first posted notification as the reminder.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Starts in 15 minutes: " + eventTitle, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ListPreference delay = reminderSetting();
        assertEquals(Arrays.asList("15 min", "1 h", "No reminder"), Arrays.asList(
                delay.getEntries()[0].toString(), delay.getEntries()[1].toString(), delay.getEntries()[2].toString()));
        // callChangeListener hands the new value to the preference's listener without the dialog;
        // value "1" must move the alarm to one hour before, e.g. 11:03:00 for a 12:03:00 start.
        delay.callChangeListener("1");
        assertEquals(showStart - 60 * 60000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The one-hour wording is checked through formatReminderText rather than by firing the
        // moved alarm.
        assertEquals("Starts in 1 h: " + eventTitle, FavoriteReminderManager.formatReminderText(app, eventTitle, 60 * 60000L));
        delay.callChangeListener("2");
        // Value "2" must leave no alarm at all, matching the third entry, "No reminder".
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void signedInFavouritesReachTheServerAndComeBackOnAnotherInstall() {
        // Sign-in comes before the favourite is added, so the favourite is held under user fb-1.
        signIn("fb-1");
        GOFavoriteManager.getInstance(app).edit().add(eventTitle, 0, eventId).commit();
        // requestSync does not finish the sync by itself here; runSyncServices runs whatever it
        // started, after which the server must hold exactly one key, type then id joined by a
        // colon.
        FavoritesManager.getInstance(app).requestSync();
        runSyncServices();
        assertEquals(Collections.singleton("0:" + eventId), server.favorites().favorites("fb-1"));

        // Another install: nothing of the first one is left on the device.
        GOFavoriteManager.FavoritesEditor favourites = GOFavoriteManager.getInstance(app).edit();
        // Clears the favourites list, the sync table's rows and the manager's user, so nothing
        // links the device to the earlier install.
        favourites.clear();
        favourites.commit();
        app.getContentResolver().delete(FavoritesSyncContract.Entries.CONTENT_URI, null, null);
        FavoritesManager.getInstance(app).clearUser();
        // Checks the wipe took effect before signing in again, so the later true can only come
        // from the server.
        assertTrue(!GOFavoriteManager.getInstance(app).isFavorite(0, eventId));

        signIn("fb-1");
        assertTrue(GOFavoriteManager.getInstance(app).isFavorite(0, eventId));
    }

    @Test
    public void friendsFavouritesShowOnTheEventPageRightAfterALinkSignIn() throws Exception {
        // The server is seeded with a member who can get a sign-in link, a friendship between two
        // users, and the friend user fb-2's favourite of this event; the list must later show that
        // friend's name.
        server.showclix().addMember("sam@example.com", "secret");
        server.favorites().befriend("1", "Alex", "fb-2", "Sam");
        server.favorites().addFavorite("fb-2", 0, eventId);
        // The start's syncs, signed out, then the member opens a sign-in link.
        ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup();
        runSyncServices();
        // A sign-in link is requested as from onboarding, then its URL reaches the activity as a
        // VIEW intent, as a tap on the link would deliver it.
        assertTrue(MagicLinkProviderManager.INSTANCE.getProvider(app).getService().sendMagicLink("sam@example.com", MagicLinkOrigin.Onboarding));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(server.showclix().magicLink("sam@example.com"))));
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper so callbacks
        // posted there can run, until the favourites manager reports a connected user.
        for (int i = 0; i < 100 && !FavoritesManager.getInstance(app).isConnected(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs the syncs the sign-in started before the event page opens.
        runSyncServices();

        MainMobileActivity main = controller.get();
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", eventId);
        main.replaceFragment(EventDetailFragment.class, args);
        frames(main);
        RecyclerView friends = main.findViewById(R.id.friends_recycler);
        // The recycler is measured and laid out by hand at 1000 by 200 px, so it creates its child
        // views; without a layout pass it has no child at index 0.
        friends.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 1000, 200);
        assertEquals("Sam", ((TextView) friends.getChildAt(0)).getText().toString());
    }

    @Test
    public void cashlessWalletSignsInOnlyARegisteredAccountAndShowsItsBalance() throws Exception {
        // The wallet account is registered and credited 2550 in minor units, which the footer must
        // show as 25.50.
        server.weezevent().register("vancouverpride", "sam@example.com", "pride");
        server.weezevent().credit("sam@example.com", 2550);
        // visible() attaches the window, so the click and layout below take effect.
        ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup().visible();
        main.get().findViewById(R.id.menubar_right_button).performClick();
        frames(main.get());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.weezevent_footer).getVisibility());
        TextView footer = main.get().findViewById(R.id.weezevent_text);

        // A wrong password must get HTTP 401 and leave the footer on its sign-in prompt.
        assertEquals(401, signInOnWidget(main, "sam@example.com", "wrong"));
        assertEquals("Sign in to your cashless wallet", footer.getText().toString());

        assertEquals(200, signInOnWidget(main, "sam@example.com", "pride"));
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper, until the
        // footer's text turns to the balance.
        for (int i = 0; i < 250 && !footer.getText().toString().startsWith("Balance"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Balance: 25.50 $", footer.getText().toString());
    }

    @Test
    public void locationTrackingRunsOnlyWhileConsented() {
        // Both config dates are set to today, so the test runs on a day that the config's date
        // range covers.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        GOSQLiteProvider.getInstance(app).getDatabase().execSQL("INSERT INTO CONFIG (key, value) VALUES "
                + "('pelvevik_date_start', ?), ('pelvevik_date_end', ?)", new Object[]{today, today});
        // The device: offline (the host gives no network type), with its Android id.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ConsentProvider consent = ConsentProvider.FACTORY.from(app);
        // With only the FIREBASE vendor active, the start must neither ask for location permission
        // nor create a CoLocator.
        consent.setActiveVendors(Collections.singletonList(ConsentVendor.FIREBASE), GlobalScope.INSTANCE);
        ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup();
        assertNull(shadowOf(main.get()).getLastRequestedPermission());
        assertNull(CoLocator.instance());

        // Accepting every vendor and cycling pause and resume must ask for fine location; after
        // the grant, the next resume must start CoLocator with the app's key.
        consent.acceptAllVendors(GlobalScope.INSTANCE);
        main.pause().resume();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.pause().resume();
        assertEquals("vancouverpride-colocator", CoLocator.instance().appKey);

        // Consent withdrawn (the privacy screen, then back): tracking stops.
        consent.setActiveVendors(Collections.singletonList(ConsentVendor.FIREBASE), GlobalScope.INSTANCE);
        // Narrowing consent back to one vendor, then resuming, must stop tracking and leave no
        // instance.
        main.pause().resume();
        assertNull(CoLocator.instance());
    }

    /** The user signs in (the festival's Showclix account, as its sign-in keeps it); a screen's resume syncs. */
    private void signIn(String userId) {
        // The account JSON carries the user id and a validation token made from it, stored
        // encrypted under the account-info key.
        new EncryptedSharedPreferences("goevent", app).putString(PrefKeys.showclixAccountInfoKey(), "{\"id\":\""
                + userId + "\",\"attributes\":{\"validation_token\":\"token-" + userId + "\"}}");
        // Whatever services syncFavorites(false) starts are run at once by runSyncServices.
        FavoritesManager.getInstance(app).syncFavorites(false);
        runSyncServices();
    }

    /** Runs the sync services the app started, as the system would. */
    private void runSyncServices() {
        Intent intent;
        // Drains every started service intent in order; intents for other services are consumed
        // and skipped. String.valueOf turns a missing component into the text "null", so equals
        // never meets a null.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String service = String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName());
            if (service.equals(FavoritesSyncService.class.getName())) {
                // create() then handleIntent() runs the service's work on the test thread, so the
                // sync is done when the call returns.
                Robolectric.buildIntentService(FavoritesSyncService.class, intent).create().handleIntent();
            } else if (service.equals(FriendsFavoritesService.class.getName())) {
                Robolectric.buildIntentService(FriendsFavoritesService.class, intent).create().handleIntent();
            }
        }
    }

    private ListPreference reminderSetting() {
        // A fresh SettingsActivity is built on each call; its preference fragment sits in
        // android.R.id.content, and the reminder delay is the screen's second preference (index
        // 1).
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (ListPreference) fragment.getPreferenceScreen().getPreference(1);
    }

    /**
     * Opens the wallet from the footer and signs in on its page, as the page's form would: the
     * answer's cookies go to the web view's store. Then the page closes. Returns the sign-in's status.
     */
    private int signInOnWidget(ActivityController<MainMobileActivity> main, String login, String password) throws Exception {
        // Clicking the footer starts the wallet page; the shadow hands back that intent, and the
        // main activity is paused and stopped as if covered.
        main.get().findViewById(R.id.weezevent_footer).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<GOBlurModalActivity> page = Robolectric.buildActivity(GOBlurModalActivity.class, intent).setup();
        // The page's URL holds the form's base before '#', to which "login" is appended, and the
        // system id after "system_id=", a key of 10 characters; for "…#system_id=42" the id is 42.
        String url = page.get().getSupportFragmentManager().findFragmentById(R.id.fragment).getArguments()
                .getString("com.allevan.android.goevent.ARGS_WEEZEVENT_URL");

        HttpURLConnection post = (HttpURLConnection) new URL(url.substring(0, url.indexOf('#')) + "login").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body uses form fields login, password and system_id.
            out.write(("login=" + URLEncoder.encode(login, "UTF-8") + "&password=" + password + "&system_id="
                    + url.substring(url.indexOf("system_id=") + 10)).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer; getHeaderField gives the
        // last Set-Cookie value, which is copied into the WebView cookie store under the page's
        // URL.
        int status = post.getResponseCode();
        if (post.getHeaderField("Set-Cookie") != null) {
            CookieManager.getInstance().setCookie(url, post.getHeaderField("Set-Cookie"));
        }
        // The page pauses before the main activity restarts and resumes, and is then stopped and
        // destroyed; the final idle lets work posted on resume run before the status returns.
        page.pause();
        main.restart().resume();
        page.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return status;
    }
}
