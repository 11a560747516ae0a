package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.provider.Settings;

import com.allevan.android.goevent.goframework.manager.LocationTrackingManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.CoLocator;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Location tracking on the CoLocator SDK's client: its notification and its server's address. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopTracking() {
        if (CoLocator.instance() != null) {
            CoLocator.instance().stop();
        }
    }

    @Test
    public void trackingShowsItsNotificationAndAddressesTheServerWithTheAppKeyAndThisDevice() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        GOSQLiteProvider.getInstance(app).getDatabase().execSQL("INSERT INTO CONFIG (key, value) VALUES "
                + "('pelvevik_date_start', ?), ('pelvevik_date_end', ?)", new Object[]{today, today});
        // The device: offline (the host gives no network type), with its Android id.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        onboardingDone();
        ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Location", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        URI server = CoLocator.instance().serverUri;
        assertEquals("wss://127.0.0.1:8907/colocator.pelvevik.example/socket/vancouverpride-colocator",
                server.toString().substring(0, server.toString().indexOf('?')));
        assertTrue(server.getQuery().contains("&androidid=a1b2c3d4&id="));

        // The device keeps its id when tracking starts again.
        LocationTrackingManager.getInstance(app).stopTracking();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        main.pause().resume();
        assertEquals(server, CoLocator.instance().serverUri);
    }
}
