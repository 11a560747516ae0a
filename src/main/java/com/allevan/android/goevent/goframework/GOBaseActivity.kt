/*
 * Looks up the app's per-context managers by a short name, through each manager's own getInstance
 * or getOrCreate, and answers null for any name it doesn't know. The same lookup serves fragments
 * on request and onStop, which goes through the six listed names and calls flush on each manager
 * that implements Flushable, skipping the rest.
 */
package com.allevan.android.goevent.goframework

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.allevan.android.goevent.goframework.manager.AdManager
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.Flushable
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.LocationTrackingManager
import com.allevan.android.goevent.goframework.manager.UpdateManager

/**
 * Base of the app's screens: gives their fragments the GO!Event services by name ("update",
 * "location", "account", "ads", "reminders", "locale") and lets each service write out its state
 * when the screen stops.
 */
open class GOBaseActivity : AppCompatActivity() {

    /**
     * The result is untyped, so callers must cast it to the manager they asked for; a misspelt
     * name gives null rather than an error.
     */
    fun getGoeventService(name: String): Any? = service(this, name)

    override fun onStop() {
        super.onStop()
        // super.onStop runs first; each flush gets this activity as its context.
        SERVICES.forEach { (service(this, it) as? Flushable)?.flush(this) }
    }

    private companion object {
        /**
         * Must match the branches of service: a name served there but missing here is never
         * flushed.
         */
        val SERVICES = listOf("update", "location", "account", "ads", "reminders", "locale")

        /**
         * Names are matched exactly, case included.
         */
        fun service(context: Context, name: String): Any? = when (name) {
            "update" -> UpdateManager.getInstance(context)
            "location" -> LocationTrackingManager.getInstance(context)
            "account" -> FavoritesManager.getInstance(context)
            "ads" -> AdManager.getOrCreate(context)
            "reminders" -> FavoriteReminderManager.getInstance(context)
            "locale" -> GOLocaleManager.getOrCreate(context)
            else -> null
        }
    }
}
