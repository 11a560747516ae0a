package com.allevan.android.goevent.goframework.notification

import android.content.Context
import com.google.gson.GsonBuilder

/**
 * Turns what announced an alert ([payload]) into a notification, either blocking (in the
 * background) or asynchronously (from the foreground).
 */
abstract class NotificationBuilder<P : Any>(payload: P?) {

    /**
     * A null payload throws IllegalArgumentException here, at construction, rather than later when
     * building.
     */
    protected val payload: P = requireNotNull(payload)

    abstract fun buildNotification(context: Context, callback: NotificationCallback)

    abstract fun buildAsyncNotification(context: Context, callback: NotificationCallback)

    /** Gson for the alert API's JSON. */
    protected fun createGsonBuilder(): GsonBuilder = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
}
