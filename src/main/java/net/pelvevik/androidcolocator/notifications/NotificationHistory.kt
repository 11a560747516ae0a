package net.pelvevik.androidcolocator.notifications

import com.google.gson.annotations.SerializedName

/**
 * The notification history the backend keeps for this device: the alerts it sent.
 */
class NotificationHistory(@SerializedName("notifications") private val notifications: List<NotificationHistoryItem>?) {
    /**
     * Null, not empty, when the JSON has no "notifications" field, so callers must check for null.
     */
    fun getNotifications(): List<NotificationHistoryItem>? = notifications
}
