/*
 * Robolectric test that starts the app the way the launcher does. It checks the manifest's
 * Application class is in use, resolves the package's launch intent to its activity class and runs
 * that activity through setup.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AppCompatActivity;
import com.allevan.android.goevent.root.GoeventApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the host starts it: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherStartsAndResumesUnderTheApplication() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof GoeventApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The activity class is loaded by name from the intent, so the test follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // RESUMED after setup means create, start and resume all ran.
        assertEquals(Lifecycle.State.RESUMED,
                ((AppCompatActivity) activity).getLifecycle().getCurrentState());
        assertNotNull(activity.findViewById(R.id.fragment));
    }
}
