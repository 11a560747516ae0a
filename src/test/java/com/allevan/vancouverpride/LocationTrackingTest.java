/*
 * Exercises the CoLocator client that the app starts when the main screen opens with its tracking
 * conditions met. startTracking writes today's campaign dates, takes the device offline, sets its
 * Android id and grants fine location before building the activity. The tests then read the
 * client's notification, server URI and message cache. The last test builds a MessageCache on its
 * own to check a reading enqueued during a flush.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.allevan.android.goevent.goframework.manager.LocationTrackingManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import net.pelvevik.androidcolocator.CoLocator;
import net.pelvevik.androidcolocator.common.MessageCache;
import net.pelvevik.androidcolocator.data.LocationMessage;
import net.pelvevik.androidcolocator.data.SensorBatch;
import net.pelvevik.androidcolocator.util.MessageType;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Location tracking on the CoLocator SDK's client: its notification, its server's address and the
 * readings it keeps until sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopTracking() {
        // instance() is null when a test never started tracking, as in the test that builds its
        // own cache.
        if (CoLocator.instance() != null) {
            CoLocator.instance().stop();
        }
    }

    @Test
    public void trackingShowsItsNotificationAndAddressesTheServerWithTheAppKeyAndThisDevice() {
        ActivityController<MainMobileActivity> main = startTracking();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Location", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        URI server = CoLocator.instance().serverUri;
        // Only the part before '?' is fixed; the query carries per-device values, which are
        // checked on their own.
        assertEquals("wss://127.0.0.1:8907/colocator.pelvevik.example/socket/vancouverpride-colocator",
                server.toString().substring(0, server.toString().indexOf('?')));
        // The query must hold the Android id set in startTracking, followed by an id parameter.
        assertTrue(server.getQuery().contains("&androidid=a1b2c3d4&id="));

        // The device keeps its id when tracking starts again.
        LocationTrackingManager.getInstance(app).stopTracking();
        // Stopping tracking removes its notification.
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // Pausing and resuming the activity starts tracking again; the full URI, query included,
        // must then equal the one from before.
        main.pause().resume();
        assertEquals(server, CoLocator.instance().serverUri);
    }


    @Test
    public void readingsAreKeptInTheMessageCacheThroughARestartAndReadBackEqual() {
        ActivityController<MainMobileActivity> main = startTracking();
        LocationMessage first = new LocationMessage.Builder().setTimestamp(1700000000000L).build();
        LocationMessage second = new LocationMessage.Builder().setTimestamp(1700000001000L).build();
        // Two readings given in one call are expected back as a single SensorBatch holding both.
        CoLocator.instance().addReadings(first, second);
        // A batch with no readings encodes to no bytes: it is stored empty and dropped when read.
        CoLocator.instance().addReadings();
        LocationTrackingManager.getInstance(app).stopTracking();

        // Tracking starts again with a new cache, which sees the stored rows once it stores one.
        main.pause().resume();
        // The cache is read from the instance created after the restart.
        MessageCache cache = CoLocator.instance().cache;
        LocationMessage third = new LocationMessage.Builder().setTimestamp(1700000002000L).build();
        CoLocator.instance().addReadings(third);
        // Writes the pending third batch to the store before the read.
        cache.flushPending();

        // The map from getNextBatch is copied into a TreeMap so its values are walked in key
        // order. This fixes the order compared below: the two-reading batch first, then the third.
        Map<Integer, Message> batch = new TreeMap<>(cache.getNextBatch());
        List<Object> read = new ArrayList<>();
        for (Message message : batch.values()) {
            assertEquals(MessageType.SENSOR_BATCH.code, message.what);
            read.add(message.obj);
        }
        assertEquals(Arrays.asList(
                new SensorBatch.Builder().addReadings(first).addReadings(second).build(),
                new SensorBatch.Builder().addReadings(third).build()), read);
        // The store ends with one row for each batch read; the empty batch's row is no longer
        // there.
        assertEquals(2, DatabaseUtils.longForQuery(cache.database, "SELECT count(*) FROM SingleMessageStore", null));
    }

    @Test
    public void aReadingAddedWhileTheCacheFlushesIsKept() throws Exception {
        // The cache has its handler on the main looper, and its timer is cancelled at once so only
        // the explicit flushPending below runs.
        MessageCache cache = new MessageCache(app, new Handler(Looper.getMainLooper()));
        cache.flushTimer.cancel();
        Message second = Message.obtain(null, MessageType.LOCATION_MESSAGE.code,
                new LocationMessage.Builder().setTimestamp(1700000001000L).build());
        Thread[] adding = new Thread[1];
        // pendingMessages is replaced by a list whose toArray, called when the flush takes the
        // pending messages, starts a second thread that enqueues another reading at that moment.
        cache.pendingMessages = new ArrayList<Message>() {
            @Override
            public <T> T[] toArray(T[] array) {
                // the app adds a reading once the timer thread has taken the pending ones
                T[] taken = super.toArray(array);
                adding[0] = new Thread(() -> cache.enqueue(second));
                adding[0].start();
                try {
                    // The join waits at most 500 ms, so the test goes on instead of hanging if
                    // enqueue must wait for the flush to end. The later join then waits for that
                    // thread.
                    adding[0].join(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return taken;
            }
        };
        cache.pendingMessages.add(Message.obtain(null, MessageType.LOCATION_MESSAGE.code,
                new LocationMessage.Builder().setTimestamp(1700000000000L).build()));
        cache.flushPending();
        adding[0].join();
        // Cancelled again so no timed flush can empty the list before the check.
        cache.flushTimer.cancel();

        // The first reading was flushed; only the one enqueued during the flush must still be
        // pending.
        assertEquals(Collections.singletonList(second), cache.pendingMessages);
    }

    /** Tracking on: the campaign running today, location allowed, the app opened. */
    private ActivityController<MainMobileActivity> startTracking() {
        // Locale.US keeps the stored date in plain yyyy-MM-dd digits whatever the default locale
        // is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Start and end are both today, so the campaign covers the current day.
        GOSQLiteProvider.getInstance(app).getDatabase().execSQL("INSERT INTO CONFIG (key, value) VALUES "
                + "('pelvevik_date_start', ?), ('pelvevik_date_end', ?)", new Object[]{today, today});
        // The device: offline (the host gives no network type), with its Android id.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        onboardingDone();
        // setup takes the activity through create, start and resume, and tracking is then expected
        // to be running.
        return Robolectric.buildActivity(MainMobileActivity.class).setup();
    }
}
