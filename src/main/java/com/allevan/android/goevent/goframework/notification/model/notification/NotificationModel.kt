package com.allevan.android.goevent.goframework.notification.model.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * An alert the user received: its text, optional rich content (body and a button) and when it
 * was sent and read. Stored as JSON, with its concrete class named beside it.
 */
abstract class NotificationModel(
    val id: String,
    val message: String?,
    val date: Long,
    val isDisplayable: Boolean
) {
    /**
     * 0 until read, so an alert counts as unread unless its date is 0 or earlier.
     */
    private var lastRead: Long = 0

    /** 0 for a plain alert, 1 for one with rich content. */
    abstract val type: Int
    open val body: String? get() = null
    open val buttonUrl: String? get() = null
    open val buttonLabel: String? get() = null
    open val provider: String? get() = null

    /**
     * Read once lastRead reaches the sent time. setLastRead(0) makes it unread again for any
     * positive date.
     */
    val isRead: Boolean
        get() = lastRead >= date

    fun markAsRead() {
        lastRead = System.currentTimeMillis()
    }

    fun setLastRead(time: Long) {
        lastRead = time
    }

    /** The system channel the alert is posted on; created on first use. */
    fun getChannelId(context: Context): String {
        // Channels exist only from Android 8 (O). Older versions post without one and only use the
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            // Created only when missing, so later calls keep the existing channel and any settings
            // the user changed on it.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                val name = context.applicationInfo.loadLabel(context.packageManager)
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT))
            }
        }
        return CHANNEL_ID
    }

    private companion object {
        const val CHANNEL_ID = "alerts"
    }
}
