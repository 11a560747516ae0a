/*
 * Runs the fan cam against a LocalServer, started before and stopped after each test, that logs
 * every request and serves files the test publishes. One test goes from the menu feature through
 * the camera to the photo's screen and deletes the photo. Another publishes the camera template
 * only after a first fetch has failed, and waits for a later data check to fetch it and its button
 * image. A third posts an upload through the module's API, and conditions are polled with
 * PatronTest's waitFor.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.allevan.vancouverpride.PatronTest.ptPage;
import static com.allevan.vancouverpride.PatronTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;
import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity;
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity;
import com.telrenia.module.fancammodule.support.PTFanCamAPI;
import com.telrenia.module.fancammodule.support.PTFanCamApi;
import com.telrenia.module.fancammodule.types.PTPhoto;
import com.telrenia.module.ptcore.PTCore;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.stream.Stream;
import java.io.InputStream;

/** The fan cam: a photo from the camera, with the event's overlay drawn over it, reviewed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FanCamTest extends AppTest {

    /**
     * A new server is started for each test, and the requests it logs are what the assertions
     * count.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        onboardingDone();
        // Started before any activity is built, so the app's first requests are logged.
        server = LocalServer.start(LocalServer.PORT);
        // A bundled drawable is served as the overlay image; the published path starts with the
        // host name.
        try (InputStream overlay = org.robolectric.RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.badgeqr_frame)) {
            server.publish("/api.events.example/api/brand/allevan/event/pride2021/overlays/rainbow.png", overlay.readAllBytes());
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPhotoTakenWithTheOverlayIsReviewedThenDeleted() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        main.onLeftMenuFeatureSelected("ptthuzifancam", 0);
        // The fan cam page appears later, so the test polls until it has a view.
        waitFor(() -> ptPage(main) != null && ptPage(main).getView() != null);
        // Tapping the page starts the camera, which the main activity's shadow records for
        // takePhoto.
        ptPage(main).requireView().performClick();
        Intent review = takePhoto(main);
        PTPhoto photo = review.getParcelableExtra("photo");
        // The PTPhoto in the intent points at the saved file.
        File file = photo.getLocalFile();
        // The event's overlay (text 813106) was fetched to be drawn over the picture, saved as a JPEG.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/overlays/rainbow.png")));
        assertTrue(file.getName().endsWith(".jpg") && file.exists());

        // PTPhotoReviewActivity is built from the intent the camera started it with.
        Activity reviewed = Robolectric.buildActivity(PTPhotoReviewActivity.class, review).setup().get();
        reviewed.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets queued main-thread work, such as the deletion and finish,
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(reviewed.isFinishing());
    }

    @Test
    public void aPreloadThatFailedRunsAgainAtTheNextDataCheckAndFetchesTheTemplatesImages() throws Exception {
        ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup();
        // The start's data check preloads the fan cam, whose template is not published yet: it fails.
        waitFor(() -> requests("/templates/fancam.json") == 1);
        // All eight button styles point at this one image URL.
        String button = "\"https://api.events.example/api/brand/allevan/event/pride2021/style/button.png\"";
        // overlaysStyle is left empty, so the only images the template names are the button ones.
        server.publish("/api.events.example/api/brand/allevan/event/pride2021/templates/fancam.json", ("{\"cameraStyle\":{"
                + String.join(",", Stream.of("Delete", "Done", "Flash", "Overlays", "SwitchCamera", "RetakePic", "TakePic", "Share")
                        .map(name -> "\"btn" + name + "\":" + button).toArray(String[]::new))
                + "},\"overlaysStyle\":{}}").getBytes(StandardCharsets.UTF_8));

        // The next data checks (the screen shown again) preload again: the template, then its images.
        waitFor(() -> {
            // Pausing and resuming shows the screen again, which runs another data check, until
            // the button image is requested.
            main.pause().resume();
            return requests("/style/button.png") > 0;
        });
        // Two template fetches are expected: the failed one and the retry, with no later check
        // fetching it again.
        assertEquals(2, requests("/templates/fancam.json"));
    }

    @Test
    public void aPhotoUploadIsPostedToItsStream() throws Exception {
        Robolectric.buildActivity(MainMobileActivity.class).setup();
        PTFanCamAPI api = new PTFanCamApi(PTCore.getInstance().getApi()).getService();
        // A one-byte file part named photo.jpg, with a null media type, is posted for stream S-1.
        api.postV2Photo("allevan", "pride2021", "S-1", MultipartBody.Part.createFormData("file", "photo.jpg",
                RequestBody.create(new byte[] {1}, null)), "Android", "D-1", "QR-123");
        // The wait ends once the server has logged a POST to that stream's photos path.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.endsWith("/pride2021/stream/S-1/photos")));
    }

    private long requests(String suffix) {
        // Counts logged requests whose path ends with the suffix, whatever their method.
        return server.requests().stream().filter(r -> r.path.endsWith(suffix)).count();
    }

    /** Opens the camera that [main] started, takes the photo and gives the intent of its review screen. */
    static Intent takePhoto(MainMobileActivity main) throws InterruptedException {
        // The camera intent that main recorded must target PTCameraActivity.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(PTCameraActivity.class.getName(), camera.getComponent().getClassName());
        PTCameraActivity capture = Robolectric.buildActivity(PTCameraActivity.class, camera).setup().get();
        capture.findViewById(R.id.fancam_shutter).performClick();
        Intent[] review = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; polling stops at the
        // first recorded start.
        waitFor(() -> (review[0] = shadowOf(capture).getNextStartedActivity()) != null);
        return review[0];
    }
}
