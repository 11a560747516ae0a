/*
 * Reads the notification channel id, text and icon from the app's private shared-preferences file.
 * Each getter opens the preferences and reads its key on every call, with nothing cached in this
 * class. Missing keys give null for the two strings and -1 for the icon.
 */
package net.pelvevik.androidcolocator.common;

import android.content.Context;

import net.pelvevik.androidcolocator.util.Constants;

public class NotificationPrefs {

    public final Context context;
    public Boolean secondSetting;
    public Boolean thirdSetting;
    public Boolean fourthSetting;
    public Boolean fifthSetting;
    public Boolean sixthSetting;
    public Boolean seventhSetting;
    public Boolean firstSetting;

    public NotificationPrefs(Context context) {
        this.context = context;
    }

    public String getNotificationChannelId() {
        return context.getSharedPreferences(Constants.PREFERENCE_FILE.value, Context.MODE_PRIVATE)
                .getString(Constants.NOTIFICATION_CHANNEL_ID.value, null);
    }

    public String getNotificationText() {
        return context.getSharedPreferences(Constants.PREFERENCE_FILE.value, Context.MODE_PRIVATE)
                .getString(Constants.NOTIFICATION_TEXT.value, null);
    }

    /**
     * -1 is returned when no icon is stored.
     */
    public int getNotificationIcon() {
        return context.getSharedPreferences(Constants.PREFERENCE_FILE.value, Context.MODE_PRIVATE)
                .getInt(Constants.NOTIFICATION_ICON.value, -1);
    }
}
