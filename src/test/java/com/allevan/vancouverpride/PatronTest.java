/*
 * Robolectric tests that drive the app's PT screens against a LocalServer, which is started before
 * and stopped after each test and serves the event pass template and one attendee's tags under the
 * EVENT path. The first test goes from the registration web view, through a message sent to the
 * page's JavaScript interface, to the event pass, and decodes its QR image with ZXing. The other
 * tests call the web interface, the deep-link factory and the web view client directly and check
 * the requests the server recorded. ptPage finds the PT screen inside the patron page, and waitFor
 * runs the main looper until the app's asynchronous work shows its result.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.modules.store.StoreManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telrenia.PTExtensionsKt;
import com.telrenia.PTGOFactory;
import com.telrenia.PatronFragment;
import com.telrenia.module.eventpass.pass.PTEventPassFragment;
import com.telrenia.module.ptbadges.PTBadgesPreload;

import net.pelvevik.androidcolocator.eventpass.EventPassTemplatePreloader;
import net.pelvevik.androidcolocator.ptwebview.RedirectWebViewFragment;
import net.pelvevik.androidcolocator.webview.PTWebViewInterface;
import net.pelvevik.androidcolocator.webview.RegistrationWebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The PT platform pages: registration in the PT web view, then the attendee's event pass. */
@RunWith(RobolectricTestRunner.class)
public class PatronTest extends AppTest {

    /**
     * Common path of every resource this file publishes and checks; the expected registration URL
     * is the local server's address followed by this path, so the API host's name reaches the
     * server as the first path segment.
     */
    private static final String EVENT = "/api.events.example/api/brand/allevan/event/pride2021/";

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Both resources are published before any test builds the activity, so the app's first
        // request for them already finds an answer.
        server = LocalServer.start(LocalServer.PORT);
        // The template names images on a host the test never serves, so loading them fails and the
        // pass has to use its bundled frame, as the first test checks.
        server.publish(EVENT + "templates/eventpass.json",
                "{\"background\":\"https://api.events.example/none/bg.png\",\"qrCodeFrame\":\"https://api.events.example/none/frame.png\"}"
                        .getBytes(StandardCharsets.UTF_8));
        // Tags for attendee A-7: one real tag and one empty string, the case the tag test expects
        // to be dropped.
        server.publish(EVENT + "attendee/A-7/tags", "[\"vip\",\"\"]".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        // Each test starts a server on the same port, so stopping it here frees the port for the
        // next test.
        server.stop();
    }

    @Test
    public void theEventPassAsksForRegistrationThenShowsTheAttendeesCode() throws Exception {
        // setup() takes the activity through create, start and resume, so the left menu selection
        // below acts on a live activity.
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // Before any registration, opening the event pass feature shows the PT web view page
        // instead of the pass.
        main.onLeftMenuFeatureSelected("ptthuzieventpass", 0);
        waitFor(() -> ptPage(main) instanceof RedirectWebViewFragment);
        WebView web = ptPage(main).requireView().findViewById(R.id.ptwebviewWV);
        // The page load is issued asynchronously, so the last loaded URL stays null for a while;
        // waiting for it keeps the assertion from racing the load.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:8907" + EVENT + "web/registration", shadowOf(web).getLastLoadedUrl());
        // A plain http script or image of the page is not loaded: it could call the interface below.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // The registration page hands the attendee over through the JavaScript interface.
        PTWebViewInterface page = (PTWebViewInterface) shadowOf(web).getJavascriptInterface("PTWebViewInterface");
        // A PTData message with a QrCode and an AttendeeId; the interface turns it into a POST
        // under EVENT + attendee/, which registrations() counts.
        page.sendDataToPTWebView("{\"Type\":\"PTData\",\"Data\":{\"QrCode\":\"QR-123\",\"AttendeeId\":\"A-7\"}}");
        waitFor(() -> registrations() == 1);

        // The same feature selected again, now that an attendee is registered, shows the pass
        // instead of the web page.
        main.onLeftMenuFeatureSelected("ptthuzieventpass", 0);
        // Waits for a non-null drawable as well as the fragment, since the pass fragment can be
        // shown before its code image is set.
        waitFor(() -> ptPage(main) instanceof PTEventPassFragment
                && ((PTEventPassFragment) ptPage(main)).getCodeView().getDrawable() != null);
        // Shows that the pass asked the server for its template, even though the template's images
        // then fail to load.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(EVENT + "templates/eventpass.json")));
        // The template's images are missing, so the pass falls back to its bundled 90x120 frame, on
        // which the code takes its least size, 150 px.
        ImageView code = ((PTEventPassFragment) ptPage(main)).getCodeView();
        // The cast holds only while the code view shows a BitmapDrawable; the raw bitmap gives the
        // width and pixels checked below.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertEquals(150, bitmap.getWidth());
        // Decoding the drawn pixels confirms that the image encodes the QR code the registration
        // page sent, not just that some image was set.
        assertEquals("QR-123", decode(bitmap));
    }

    @Test
    public void aNullQrCodeRegistersNobodyTheExpiryIsUtcAndTagsAreStoredUppercased() throws Exception {
        // Building the activity sets up PTCore, whose config supplies the event client used below.
        Robolectric.buildActivity(MainMobileActivity.class).setup();
        com.telrenia.module.ptcore.api.EventClient client = com.telrenia.module.ptcore.PTCore.getInstance().getConfig().getEventClient();
        // The token's expiry is UTC, whatever the device's zone.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is changed only around the constructor and restored right after, so
        // whatever the interface reads from the zone while being built sees a non-UTC zone, while
        // later code keeps the original one.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Vancouver"));
        PTWebViewInterface page = new PTWebViewInterface(client, result -> null);
        java.util.TimeZone.setDefault(zone);
        // A QrCode given as the string "null" must register nobody: no request for attendee A-6
        // may reach the server, so one registration is expected for two messages.
        page.sendDataToPTWebView("{\"Type\":\"PTData\",\"Data\":{\"QrCode\":\"null\",\"AttendeeId\":\"A-6\"}}");
        page.sendDataToPTWebView("{\"Type\":\"PTData\",\"Data\":{\"QrCode\":\"QR-123\",\"AttendeeId\":\"A-7\","
                + "\"JwtToken\":\"jwt-7\",\"JwtTokenExpiresOn\":\"2024-01-01T10:00:00Z\"}}");
        // The attendee is kept once the registration's answer is back.
        waitFor(() -> registrations() == 1 && client.currentUser() != null);
        assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("/attendee/A-6")));
        // The body carries the expiry as epoch milliseconds; 1704103200000 is the
        // JwtTokenExpiresOn instant taken as UTC, so reading it in the device's zone would give
        // another number.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/attendee/A-7") && r.body.contains("\"expiresOn\":1704103200000")));

        // The attendee's tags go to the store as custom value, empty ones dropped.
        PTExtensionsKt.fetchTags(true);
        // Tags are fetched asynchronously; the pt_tags custom value appears in the store only once
        // the fetch is done.
        waitFor(() -> StoreManager.from(main()).getStore().getState().getCustomValues().containsKey("pt_tags"));
        // From ["vip",""] the empty tag is dropped and vip becomes VIP, stored as a JSON array
        // string.
        assertEquals("[\"VIP\"]", StoreManager.from(main()).getStore().getState().getCustomValues().get("pt_tags"));
    }

    @Test
    public void aDeepLinkPreloadsTheModuleItsPathNamesAndTheBadgesOneTakesItsToken() throws Exception {
        // The activity is built only so that the app is set up before the factory is looked up.
        Robolectric.buildActivity(MainMobileActivity.class).setup();
        PTGOFactory factory = PTGOFactory.Companion.from(main());
        // The segment after module picks the preloader: eventpass gives an
        // EventPassTemplatePreloader, even with a further segment after it.
        assertTrue(factory.createPreloadFromDeeplink("vancouverpride://pt/module/eventpass/badge") instanceof EventPassTemplatePreloader);
        // For the badges module, the segment after badges is kept as the preload's token, here
        // T-1.
        assertEquals("T-1", ((PTBadgesPreload) factory.createPreloadFromDeeplink("vancouverpride://pt/module/badges/T-1")).getToken());
    }

    /** A registration page that fails to load is reported once. */
    @Test
    public void aFailedRegistrationPageIsReportedOnce() {
        // Collects each report as "code url", so one equality checks both the number of reports
        // and their content.
        List<String> errors = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        RegistrationWebViewClient client = new RegistrationWebViewClient(null, (code, url) -> {
            errors.add(code + " " + url);
            return kotlin.Unit.INSTANCE;
        });
        client.onReceivedError(null, request("https://api.events.example/web/registration", true), hostNotFound());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; a list holding exactly one entry shows that the
        // error was reported once.
        assertEquals(List.of("-2 https://api.events.example/web/registration"), errors);
    }

    private long registrations() {
        // Only POSTs are counted, so a read of a path under attendee/, such as the tags, adds
        // nothing unless it uses POST.
        return server.requests().stream().filter(r -> r.method.equals("POST") && r.path.startsWith(EVENT + "attendee/")).count();
    }

    private static android.content.Context main() {
        // Returns the Robolectric application, which serves as the context for the app-wide
        // lookups.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The PT screen the patron page shows, or null while the patron page is not shown. */
    static Fragment ptPage(MainMobileActivity main) {
        // The patron page sits in the activity's R.id.fragment container, and its PT screens live
        // in the patron page's own child fragment manager.
        Fragment patron = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (!(patron instanceof PatronFragment)) {
            return null;
        }
        // Can still be null before the patron page has added its child; callers keep waiting in
        // that case.
        return patron.getChildFragmentManager().findFragmentById(R.id.ptfragment);
    }

    /** Runs the main looper until [condition] holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checked once before the loop, so a condition that already holds returns without running
        // the looper.
        boolean met = condition.getAsBoolean();
        // 500 rounds with a 20 ms sleep each give 500 × 20 ms = 10 s of sleeping before giving up.
        for (int i = 0; i < 500 && !met; i++) {
            // Idling runs the tasks queued on the main thread, which Robolectric's paused looper
            // would not run by itself; the sleep leaves time for work on other threads, such as
            // the local server's replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        // Fails the test once the time has run out, instead of returning quietly.
        assertTrue(met);
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // One ARGB int per pixel, row after row; for the 150 px code that is width × height ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white; decode throws if it finds no
        // barcode, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
