/*
 * Drives the main screen, the privacy screen and the analytics manager under Robolectric. It
 * checks which screen views and user properties land in the FirebaseAnalytics instance and which
 * consent records reach a LocalServer. The setup starts a server on the fixed LocalServer.PORT and
 * clears firebaseScreens before each test, and the server is stopped after it. Consent posts run
 * in the background, so tests poll the server or a coroutine job with short sleeps instead of
 * asserting at once.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.ConsentVendor;
import com.allevan.android.goevent.goframework.evidon.EvidonActivity;
import com.allevan.android.goevent.goframework.evidon.EvidonLauncher;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import net.pelvevik.androidcolocator.metrics.ViewMetric;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Screen views reach the analytics services as far as the user consents; consent goes to its service. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest extends AppTest {

    /**
     * Reassigned by consentIsKeptWhenItsServiceIsUnreachable when it restarts the server, so
     * stopServer stops the restarted one.
     */
    private LocalServer server;
    /**
     * The screens list read from the FirebaseAnalytics instance; tests assert on this object
     * directly.
     */
    private List<String> firebaseScreens;

    @Before
    public void startServer() throws Exception {
        // Started before any activity is built, so consent records posted during a test have a
        // listener on the port.
        server = LocalServer.start(LocalServer.PORT);
        firebaseScreens = FirebaseAnalytics.getInstance(null).screens;
        // Emptied first so screen views recorded by an earlier test cannot satisfy this test's
        // contains checks.
        firebaseScreens.clear();
        onboardingDone();
    }

    @After
    public void stopServer() {
        // Stopped after every test because the next one starts on the same fixed port, and a start
        // on a held port throws BindException, as OnboardingTest expects.
        server.stop();
    }

    @Test
    public void screenViewsStopReachingFirebaseOnceRefusedOnThePrivacyScreen() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // Opening the main screen with default consent already records the exact name
        // "4628_DiscoverFragment".
        assertTrue(firebaseScreens.contains("4628_DiscoverFragment"));

        EvidonLauncher.launch(main);
        // Robolectric only records the intent that launch started, so the privacy screen is built
        // from that intent by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        EvidonActivity privacy = Robolectric.buildActivity(EvidonActivity.class, started).setup().get();
        ViewGroup vendors = privacy.findViewById(R.id.vendors);
        // Picks the switch at FIREBASE.ordinal(), so the vendors container must hold exactly one
        // switch per vendor in ConsentVendor declaration order.
        SwitchCompat firebase = (SwitchCompat) vendors.getChildAt(ConsentVendor.FIREBASE.ordinal());
        assertTrue(firebase.isChecked());
        firebase.setChecked(false);
        // Saving posts the record in the background, so the next step polls the server instead of
        // reading it at once.
        privacy.findViewById(R.id.save).performClick();

        LocalServer.Request record = awaitConsentRecord();
        assertEquals("vancouverpride-android", record.header("token"));
        // Refused ids arrive as a JSON string holding a list, here the quoted text "[1]" for the
        // one switched-off vendor.
        assertTrue(record.body.contains("\"consentRefused\":\"[1]\""));
        assertFalse(ConsentProvider.FACTORY.from(main).isVendorActive(ConsentVendor.FIREBASE));

        main.onLeftMenuFeatureSelected("url/100002", 7);
        // Runs queued main-looper work so a screen view posted after the menu selection would be
        // recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(firebaseScreens.contains("4628_https://vancouverpride.ca/volunteer/"));
    }

    @Test
    public void acceptingAllVendorsSendsTheConsentRecord() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        ConsentProvider.FACTORY.from(main).acceptAllVendors(GlobalScope.INSTANCE);

        String body = awaitConsentRecord().body;
        assertTrue(body.contains("\"r\":\"consentRecord\""));
        // With everything accepted, consentGiven is the quoted text "[1,2,3,4,5,6]" and
        // consentRefused the empty list text "[]".
        assertTrue(body.contains("\"consentGiven\":\"[1,2,3,4,5,6]\""));
        assertTrue(body.contains("\"consentRefused\":\"[]\""));
    }

    @Test
    public void optingOutOfMetricsStopsEvents() {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        GOAnalyticsManager analytics = GOAnalyticsManager.FACTORY.from(main);
        analytics.setEnabled(false);
        // Cleared after disabling so the discover screen view from opening main does not spoil the
        // empty check.
        firebaseScreens.clear();

        analytics.trackEvent(ViewMetric.fromUrl("https://vancouverpride.ca/"));
        assertTrue(firebaseScreens.isEmpty());

        analytics.setEnabled(true);
        analytics.trackEvent(ViewMetric.fromUrl("https://vancouverpride.ca/"));
        assertEquals(1, firebaseScreens.size());
    }

    @Test
    public void aShorterListClearsTheChunksThatALongerOneSent() {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        GOAnalyticsManager analytics = GOAnalyticsManager.FACTORY.from(main);
        // Three 20000-character names are written under keys built from "user_friends_list%d"; the
        // second call, with one short name, must reset what the first left in the higher-numbered
        // keys.
        analytics.trackCustom(new ArrayList<>(Collections.nCopies(3, "x".repeat(20000))), 2, "user_friends_list%d", "user_friends_number");
        analytics.trackCustom(new ArrayList<>(List.of("Sam")), 2, "user_friends_list%d", "user_friends_number");

        Map<String, String> properties = FirebaseAnalytics.getInstance(null).userProperties;
        // The single name is stored with a trailing comma: "Sam" becomes "Sam,", and the count key
        // holds "1".
        assertEquals("Sam,", properties.get("user_friends_list1"));
        // A key the shorter list no longer fills holds the text "null" rather than being absent.
        assertEquals("null", properties.get("user_friends_list2"));
        assertEquals("1", properties.get("user_friends_number"));
    }

    @Test
    public void consentIsKeptWhenItsServiceIsUnreachable() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // A plain Job with no parent: a child failing with an uncaught exception would cancel it,
        // which is what isActive below rules out.
        Job job = JobKt.Job(null);
        server.stop();
        try {
            ConsentProvider.FACTORY.from(main).acceptAllVendors(CoroutineScopeKt.CoroutineScope(job));
            // Waits until the job has no children left, at most 500 rounds of 10 ms, about 5 s.
            for (int i = 0; i < 500 && job.getChildren().iterator().hasNext(); i++) {
                Thread.sleep(10);
            }
            // The failed post neither cancels the screen's scope nor loses the choice.
            assertTrue(job.isActive());
            assertTrue(ConsentProvider.FACTORY.from(main).hasActiveVendors());
        } finally {
            // Restarted in finally so stopServer has a running server even when an assertion
            // fails.
            server = LocalServer.start(LocalServer.PORT);
        }
    }

    @Test
    public void eachEventReachesFirebaseOnceAndOnlyWhileTheMainScreenLives() {
        ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup();
        // Recreating builds a second activity instance; the single-screen count below shows only
        // one instance forwards the event.
        main.recreate();
        GOAnalyticsManager analytics = GOAnalyticsManager.FACTORY.from(main.get());
        firebaseScreens.clear();
        analytics.trackEvent(ViewMetric.fromUrl("https://vancouverpride.ca/"));
        assertEquals(1, firebaseScreens.size());

        // After the full teardown, events tracked through the manager obtained from that activity
        // are dropped.
        main.pause().stop().destroy();
        firebaseScreens.clear();
        analytics.trackEvent(ViewMetric.fromUrl("https://vancouverpride.ca/"));
        assertTrue(firebaseScreens.isEmpty());
    }

    private LocalServer.Request awaitConsentRecord() throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about 5 s, and stops as soon as any record is
        // there.
        for (int i = 0; i < 500 && server.consentRecords().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Only the first record is returned, the earliest post this server got since the test
        // started it.
        return server.consentRecords().get(0);
    }
}
