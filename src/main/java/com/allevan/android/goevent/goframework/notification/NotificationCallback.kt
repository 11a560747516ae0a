package com.allevan.android.goevent.goframework.notification

import com.allevan.android.goevent.goframework.notification.model.notification.NotificationModel

/**
 * Receives a notification once it is built, or why it could not be.
 */
interface NotificationCallback {
    fun onNotificationReady(notification: NotificationModel)

    /**
     * Called instead of onNotificationReady when the notification cannot be built.
     */
    fun onFailure(failure: Failure)

    class Failure(val message: String)
}
