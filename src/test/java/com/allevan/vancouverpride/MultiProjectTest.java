/*
 * Covers the app running with several projects: a saved project restored at start, a project
 * picked on the selection screen, and friends' favourites dropped on a switch. MultiProjectManager
 * keeps its state in static fields, so each static non-final one is saved before every test and
 * written back after it. pick installs a two-project table by reflection, lets the main screen
 * open the selection screen, clicks a row and drives frames until that screen finishes. When a
 * test starts a LocalServer, it serves the version file and data archive the app requests.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;
import com.allevan.android.goevent.modules.multiproject.ProjectSelectionFragment;
import com.allevan.android.goevent.root.GoeventApplication;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import net.pelvevik.androidcolocator.bindings.DataPaths;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Several projects: the saved one is restored, one is picked and loaded at first start. */
@RunWith(RobolectricTestRunner.class)
public class MultiProjectTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The static fields of MultiProjectManager, with their values at the start of each test.
     */
    private final Map<Field, Object> saved = new HashMap<>();

    @Before
    public void keepProjectState() throws Exception {
        for (Field field : MultiProjectManager.class.getDeclaredFields()) {
            // Final statics are skipped because Field.set cannot write them.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                saved.put(field, field.get(null));
            }
        }
    }

    @After
    public void restoreProjectState() throws Exception {
        for (Map.Entry<Field, Object> entry : saved.entrySet()) {
            // Writing the saved values back keeps a test's changes, such as pick replacing
            // projectIdsByPath, from reaching the next test.
            entry.getKey().set(null, entry.getValue());
        }
    }

    @Test
    public void savedProjectIsRestoredAndRegisteredOnTheNextStart() {
        EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", context);
        // The project is saved in the encrypted goevent preferences under the keys that the
        // restore below is expected to read.
        preferences.putString(PrefKeys.multiProjectPathKey(), "pridefest/2022");
        preferences.putString(PrefKeys.multiProjectKey(), "pridefest-2022");
        // After onboarding is marked done, the application's onCreate runs a second time so it
        // reads the preferences written above.
        onboardingDone();
        ((GoeventApplication) context).onCreate();
        Robolectric.buildActivity(MainMobileActivity.class).setup();

        assertEquals("pridefest-2022", MultiProjectManager.getProjectId());
        assertEquals("pridefest/2022", MultiProjectManager.getProjectPath());
        // The first pending job must target the messaging registration service, so registration
        // was scheduled on this start.
        assertEquals("com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService",
                context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void pickedProjectLoadsTheMainArtworkAndReachesTheOnboarding() throws Exception {
        LocalServer server = LocalServer.start(LocalServer.PORT);
        try {
            // The version file answers 2, and the archive is published under the first project's
            // path, vancouverpride/2021.
            server.publish("/assets.eventhub.example/pridefest/2022/YOUR_DATA_KEY/latest/version", "2".getBytes(StandardCharsets.UTF_8));
            server.publish("/assets.eventhub.example/vancouverpride/2021/YOUR_DATA_KEY/latest/data-v2.zip", artworkZip());
            GOOneFragmentActivity selection = pick("pridefest/2022");

            // The archive must have been requested from that path with a token header of
            // pridefest-2022.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("vancouverpride/2021/YOUR_DATA_KEY/latest/data-v2.zip")
                    && "pridefest-2022".equals(r.header("token"))));
            // The zip's images/pride_logo.png entry must be unpacked into the secondary images
            // folder.
            assertTrue(new File(DataPaths.secondaryImagesPath(context), "pride_logo.png").exists());
            assertTrue(selection.isFinishing());
            // The finishing selection screen hands over to the onboarding screen.
            assertEquals(OnboardingActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void pickedProjectWithTheServerUnreachableStillGoesOn() throws Exception {
        // No server is started, so the app's requests get no answer. Picking must still finish the
        // screen and keep the picked path.
        GOOneFragmentActivity selection = pick("pridefest/2022");
        assertTrue(selection.isFinishing());
        assertEquals("pridefest/2022", MultiProjectManager.getProjectPath());
    }

    @Test
    public void friendsFavouritesOfTheFormerProjectGoWithIt() {
        onboardingDone();
        Robolectric.buildActivity(MainMobileActivity.class).setup();
        GOFavoriteManager favourites = GOFavoriteManager.getInstance(context);
        // One friend's list holding the object with id 5 and type 0, so an entry for it exists
        // before the switch.
        favourites.updateFavoritesJson("{\"favorites\":[{\"name\":\"Sam\",\"objects\":[{\"object_id\":5,\"type\":0}]}]}");
        assertNotNull(favourites.getFavoriteEntries(0, 5));

        MultiProjectManager.selectProject(context, "pridefest/2022");
        // Idling the main looper runs whatever selectProject left queued there; the entry is then
        // expected to be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(favourites.getFavoriteEntries(0, 5));
    }

    /** Starts the app with two projects configured, and picks [path] on the selection screen. */
    private GOOneFragmentActivity pick(String path) throws Exception {
        // A LinkedHashMap keeps insertion order, so the list rows follow it: vancouverpride/2021,
        // then pridefest/2022.
        Map<String, String> projects = new LinkedHashMap<>();
        projects.put("vancouverpride/2021", "4628");
        projects.put("pridefest/2022", "9001");
        Field field = MultiProjectManager.class.getDeclaredField("projectIdsByPath");
        field.setAccessible(true);
        // Set by reflection on the static field; restoreProjectState puts the former value back.
        field.set(null, projects);

        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // Opening the main screen is expected to start the project selection screen, hosted in
        // GOOneFragmentActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectSelectionFragment.class.getName(), intent.getStringExtra(FeatureHelper.EXTRA_FRAGMENT));
        GOOneFragmentActivity selection = Robolectric.buildActivity(GOOneFragmentActivity.class, intent).setup().visible().get();
        ListView list = selection.findViewById(R.id.list);
        // Header rows are subtracted so only the project rows are counted.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        // With H header rows, the projects sit at H and H+1. The picked path must be the second
        // one, pridefest/2022, at H+1.
        assertEquals(path, list.getItemAtPosition(list.getHeaderViewsCount() + 1));
        list.performItemClick(list, list.getHeaderViewsCount() + 1, 0);
        // Up to 500 rounds of frames and a 10 ms sleep, ending as soon as the screen finishes.
        for (int i = 0; i < 500 && !selection.isFinishing(); i++) {
            frames(selection);
            Thread.sleep(10);
        }
        // One more round so anything posted as the screen finished also runs before the caller
        // checks.
        frames(selection);
        return selection;
    }

    /** The main project's data zip, holding one piece of artwork. */
    private static byte[] artworkZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream through try-with-resources writes the archive's central
        // directory, and the bytes are read only after that.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("images/pride_logo.png"));
            // Four bytes of content; the test only checks that the file gets written.
            zip.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
