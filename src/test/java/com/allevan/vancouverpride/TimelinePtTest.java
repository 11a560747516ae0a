/*
 * Checks the PT screens against a local HTTP server: a data update that fetches the fan cam
 * template, the fan cam's overlay list and the photo it saves, the media loader's sizing and
 * failure callback, and a survey opened from a feature path. Before each test, onboarding is
 * marked done, and the server serves one overlay image taken from the app's own badgeqr_frame
 * drawable plus an empty fan cam template. The server is stopped after each test. Tests wait on
 * the server's request log or on the shown page through PatronTest's waitFor and ptPage. The photo
 * test takes its picture through FanCamTest.takePhoto.
 */
package com.allevan.vancouverpride;

import static com.allevan.vancouverpride.PatronTest.ptPage;
import static com.allevan.vancouverpride.PatronTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;
import com.telrenia.module.fancammodule.types.PTPhoto;
import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.media.HybridMediaLoader;
import com.telrenia.module.ptcore.media.ImageTransform;
import com.telrenia.module.ptcore.media.MediaTarget;
import com.telrenia.module.ptcore.models.PTImage;

import kotlin.Unit;

import net.pelvevik.androidcolocator.webview.PTWebViewInterface;
import net.pelvevik.androidcolocator.survey.SurveyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** PT screens: the fan cam's overlay list and the survey. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelinePtTest extends AppTest {

    /**
     * Path prefix of the event's PT files on the local server; the overlay URL in the media loader
     * test has this same host and path.
     */
    private static final String EVENT = "/api.events.example/api/brand/allevan/event/pride2021/";

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        onboardingDone();
        server = LocalServer.start(LocalServer.PORT);
        // try-with-resources closes the raw resource stream once its bytes are published.
        try (InputStream overlay = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.badgeqr_frame)) {
            server.publish(EVENT + "overlays/rainbow.png", overlay.readAllBytes());
        }
        // A template whose overlaysStyle is an empty object; its fetch is what the first two tests
        // look for in the request log.
        server.publish(EVENT + "templates/fancam.json", "{\"overlaysStyle\":{}}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDataUpdateFetchesThePtTemplatesBeforeAnyPtScreenOpens() throws Exception {
        // A data version is served for the refresh to read; no activity is built in this test, so
        // no PT screen is open when the template request is looked for.
        server.publish("/assets.eventhub.example/vancouverpride/2021/YOUR_DATA_KEY/latest/version", "1".getBytes(StandardCharsets.UTF_8));

        UpdateManager.getInstance(RuntimeEnvironment.getApplication()).refresh();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals(EVENT + "templates/fancam.json")));
    }

    @Test
    public void theOverlayPickedFromTheListIsOnTheSavedPhoto() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // Opens the fan cam's overlay list by its feature path rather than by a menu click.
        main.onLeftMenuFeatureSelected("ptthuzifancam/overlays", 0);
        waitFor(() -> ptPage(main) != null && ptPage(main).getView() != null);
        ptPage(main).requireView().performClick();
        // The list counts as loaded once the page's view is a ViewGroup holding exactly one child,
        // which the click below picks as the overlay.
        waitFor(() -> ptPage(main).getView() instanceof ViewGroup && ((ViewGroup) ptPage(main).getView()).getChildCount() == 1);
        // By the time the list is shown, the template must already have been fetched.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(EVENT + "templates/fancam.json")));

        ((ViewGroup) ptPage(main).requireView()).getChildAt(0).performClick();
        PTPhoto photo = FanCamTest.takePhoto(main).getParcelableExtra("photo");
        // The grey camera frame is covered by the overlay (a magenta frame).
        byte[] jpeg = java.nio.file.Files.readAllBytes(photo.getLocalFile().toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Only the centre pixel is tested. A magenta pixel such as (255, 0, 255) passes with red
        // above 180 and green below 60, while a grey one such as (128, 128, 128) fails, since grey
        // has equal red and green.
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(pixel) > 180 && Color.green(pixel) < 60);
    }

    @Test
    public void theMediaLoaderRequestsWidthByHeightAndHandsAFailedLoadToItsCallback() throws Exception {
        HybridMediaLoader loader = new HybridMediaLoader(RuntimeEnvironment.getApplication());
        // Slot 0 receives the loaded bitmap and slot 1 the failed load's error; an array lets the
        // lambdas store results that the waiting test reads.
        Object[] got = new Object[2];
        // A 40 by 20 target with centre crop must give a bitmap of exactly that size; this request
        // passes null as its error callback.
        loader.createRequest(new PTImage.FromUrl("https://api.events.example/api/brand/allevan/event/pride2021/overlays/rainbow.png"),
                new MediaTarget.SizeTarget(40, 20), null, null, ImageTransform.CENTER_CROP).asBitmap()
                .subscribe(bitmap -> { got[0] = bitmap; return Unit.INSTANCE; }, null);
        // No file is served at this path, so this request must end in its error callback; the file
        // callback only returns.
        loader.createRequest(new PTImage.FromUrl("https://api.events.example/none/missing.png"), MediaTarget.OriginalSize.INSTANCE, null, null, null)
                .asFile().subscribe(file -> Unit.INSTANCE, error -> { got[1] = error; return Unit.INSTANCE; });
        // Both callbacks must have run; the error's type and message are not checked.
        waitFor(() -> got[0] != null && got[1] != null);
        assertEquals(40, ((Bitmap) got[0]).getWidth());
        assertEquals(20, ((Bitmap) got[0]).getHeight());
    }

    @Test
    public void aSurveyPathOpensTheSurveyScreen() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // Sends PT data with a QR code and an attendee id through the web view interface; its
        // result callback returns null.
        new PTWebViewInterface(PTCore.getInstance().getConfig().getEventClient(), result -> null)
                .sendDataToPTWebView("{\"Type\":\"PTData\",\"Data\":{\"QrCode\":\"QR-123\",\"AttendeeId\":\"A-7\"}}");
        // The data must lead to a POST under the event's attendee path, which is matched by prefix
        // only.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.startsWith(EVENT + "attendee/")));

        main.onLeftMenuFeatureSelected("ptthuzisurvey/cfg-1/S-9", 0);
        waitFor(() -> ptPage(main) instanceof SurveyFragment && ptPage(main).getView() != null);
        // The survey screen's view is a single TextView that puts the survey id first and the
        // config in brackets: the path segments cfg-1/S-9 give "Survey S-9 (cfg-1)".
        assertEquals("Survey S-9 (cfg-1)", ((TextView) ptPage(main).requireView()).getText().toString());
    }
}
