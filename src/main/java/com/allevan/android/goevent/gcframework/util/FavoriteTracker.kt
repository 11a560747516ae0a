package com.allevan.android.goevent.gcframework.util

import android.content.Context
import androidx.core.os.bundleOf
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager

/**
 * Tells analytics whether the user has favourites, as a user property.
 */
object FavoriteTracker {

    enum class Event(val value: String) {
        FavoritesIn("true"),
        FavoritesOut("false")
    }

    @JvmStatic
    fun track(context: Context, event: Event) {
        GOAnalyticsManager.from(context.applicationContext).sendBundle(bundleOf("has_favorites" to event.value))
    }
}
