/*
 * Tracks whether any of the app's activities is started by counting starts minus stops. When the
 * count goes from 0 to 1, the listeners hear onForeground; when it drops back to 0, they hear
 * onBackground. Both calls pass the application context.
 */
package com.allevan.android.goevent.root

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Whether one of the app's activities is on screen, from the activities started and stopped;
 * registered by the application.
 */
object ForegroundTracker : Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0
    private val listeners = mutableListOf<ForegroundListener>()

    @JvmStatic
    fun isForeground(): Boolean = startedActivities > 0

    @JvmStatic
    fun addListener(listener: ForegroundListener) {
        // Adding a listener twice is ignored, so it hears each change once.
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: ForegroundListener) {
        listeners.remove(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment fires only on the first start, when the count was 0.
        if (startedActivities++ == 0) {
            // The listeners are called on a copy, so a listener can add or remove listeners during
            // its callback.
            listeners.toList().forEach { it.onForeground(activity.applicationContext) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Android starts the next activity before it stops the one it replaces, so the count goes
        // 1, 2, 1 and no background call fires.
        if (--startedActivities == 0) {
            listeners.toList().forEach { it.onBackground(activity.applicationContext) }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
