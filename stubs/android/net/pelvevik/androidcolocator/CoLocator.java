// Stand-in for the CoLocator indoor-positioning SDK (not served here): the members the app calls.
// It keeps whether tracking runs, its notification details (in its preference file, which its
// client's NotificationPrefs reads back for the tracking notification it shows while running) and
// the aliases it was given. Its location server's address is built by its client's
// ColocatorUtils for the app key and this device's id, on the host the goevent.server setting
// names. It locates nothing: the readings a caller gives it while it runs are built into sensor
// batches and kept in its client's MessageCache (an SQLite table) until sent; it sends nothing.
package net.pelvevik.androidcolocator;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.pelvevik.androidcolocator.bindings.BuildEnvironment;
import net.pelvevik.androidcolocator.common.ColocatorUtils;
import net.pelvevik.androidcolocator.common.MessageCache;
import net.pelvevik.androidcolocator.common.NotificationPrefs;
import net.pelvevik.androidcolocator.data.LocationMessage;
import net.pelvevik.androidcolocator.data.SensorBatch;
import net.pelvevik.androidcolocator.util.Constants;
import net.pelvevik.androidcolocator.util.MessageType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CoLocator {

    /** The location server; the app key is its path. */
    private static final String SERVER = "https://colocator.pelvevik.example/socket/";
    private static final int NOTIFICATION_ID = 0xC010;

    private static CoLocator running;

    private final Application application;
    public final String appKey;
    public final Map<String, String> aliases = new HashMap<>();
    /** The location server's address for this app key and device. */
    public final URI serverUri;
    /** The messages waiting to be sent. */
    public final MessageCache cache;

    private CoLocator(Application application, String appKey) throws URISyntaxException {
        this.application = application;
        this.appKey = appKey;
        serverUri = ColocatorUtils.buildWebSocketUri(Uri.parse(BuildEnvironment.url(SERVER + appKey)),
                deviceId(application), application);
        cache = new MessageCache(application, new Handler(Looper.getMainLooper()));
    }

    public static String getChannelId(Context context) {
        return context.getPackageName() + ".colocator";
    }

    /** The SDK writes no log unless a debug build turns it on, which the app never does. */
    public static boolean isDebugging() {
        return false;
    }

    public static void setServiceNotificationInfo(Application application, String text, int iconRes, String channelId) {
        preferences(application).edit()
                .putString(Constants.NOTIFICATION_TEXT.value, text)
                .putInt(Constants.NOTIFICATION_ICON.value, iconRes)
                .putString(Constants.NOTIFICATION_CHANNEL_ID.value, channelId)
                .apply();
    }

    /** Starts tracking: its notification shows, as set up, while it runs. */
    public static void start(Application application, String appKey) {
        try {
            running = new CoLocator(application, appKey);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        NotificationPrefs prefs = new NotificationPrefs(application);
        application.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID,
                new Notification.Builder(application, prefs.getNotificationChannelId())
                        .setContentText(prefs.getNotificationText())
                        .setSmallIcon(prefs.getNotificationIcon())
                        .setOngoing(true)
                        .build());
    }

    /** The running tracker, or null when tracking is stopped. */
    public static CoLocator instance() {
        return running;
    }

    public void addAlias(String key, String value) {
        aliases.put(key, value);
    }

    /** Builds the readings into a sensor batch and keeps it in the cache until it is sent. */
    public void addReadings(LocationMessage... readings) {
        SensorBatch batch = new SensorBatch.Builder().addAllReadings(Arrays.asList(readings)).build();
        cache.enqueue(Message.obtain(cache.handler, MessageType.SENSOR_BATCH.code, batch));
    }

    public void stop() {
        // What still waits in memory is written to the cache's table, and its flush timer ends.
        cache.flushTimer.cancel();
        cache.flushPending();
        cache.flushTimer.cancel();
        application.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        running = null;
    }

    /** This device's id for the location server, made on the first start and kept. */
    private static UUID deviceId(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", id).apply();
        }
        return UUID.fromString(id);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.PREFERENCE_FILE.value, Context.MODE_PRIVATE);
    }
}
