// Stand-in for the CoLocator SDK's constants (not served): the log tags and the keys of its
// preference file that its client code reads.
package net.pelvevik.androidcolocator.util;

public enum Constants {
    CONN_TAG("CCConnection"),
    CACHE("CCCache"),
    PREFERENCE_FILE("net.pelvevik.androidcolocator.preferences"),
    NOTIFICATION_CHANNEL_ID("notificationChannelId"),
    NOTIFICATION_TEXT("notificationText"),
    NOTIFICATION_ICON("notificationIcon");

    public final String value;

    Constants(String value) {
        this.value = value;
    }
}
