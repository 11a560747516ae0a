package com.allevan.android.goevent.root

import android.content.Context

/**
 * Told when the app comes to the foreground or leaves it.
 */
interface ForegroundListener {
    /**
     * Called with the application context, so keeping it holds on to no activity.
     */
    fun onForeground(context: Context)
    fun onBackground(context: Context)
}
