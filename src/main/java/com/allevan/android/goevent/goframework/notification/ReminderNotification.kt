package com.allevan.android.goevent.goframework.notification

import android.content.Context
import com.allevan.android.goevent.goframework.notification.model.notification.NotificationModel

/**
 * A reminder that a favourite is about to start; it is posted even with alerts off, as long as
 * reminders are on.
 */
class ReminderNotification(reminder: NotificationModel?) : NotificationBuilder<NotificationModel>(reminder) {

    /**
     * The reminder is already a model, so it is handed over at once on the caller's thread.
     */
    override fun buildNotification(context: Context, callback: NotificationCallback) {
        callback.onNotificationReady(payload)
    }

    override fun buildAsyncNotification(context: Context, callback: NotificationCallback) {
        // There is nothing to fetch, so the asynchronous path is the blocking one.
        buildNotification(context, callback)
    }
}
