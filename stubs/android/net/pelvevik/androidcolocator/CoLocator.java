// Stand-in for the CoLocator indoor-positioning SDK (not served here): the members the app calls.
// It keeps whether tracking runs, its notification details and the aliases it was given; it
// locates nothing.
package net.pelvevik.androidcolocator;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class CoLocator {

    private static CoLocator running;
    private static String notificationText;
    private static int notificationIcon;

    public final String appKey;
    public final Map<String, String> aliases = new HashMap<>();

    private CoLocator(String appKey) {
        this.appKey = appKey;
    }

    public static String getChannelId(Context context) {
        return context.getPackageName() + ".colocator";
    }

    public static void setServiceNotificationInfo(Application application, String text, int iconRes, String channelId) {
        notificationText = text;
        notificationIcon = iconRes;
    }

    public static void start(Application application, String appKey) {
        running = new CoLocator(appKey);
    }

    /** The running tracker, or null when tracking is stopped. */
    public static CoLocator instance() {
        return running;
    }

    public void addAlias(String key, String value) {
        aliases.put(key, value);
    }

    public void stop() {
        running = null;
    }
}
