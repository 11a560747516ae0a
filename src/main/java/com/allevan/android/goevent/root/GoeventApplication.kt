package com.allevan.android.goevent.root

import android.app.Application
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.telrenia.GOPTManager
import java.util.Locale
import net.pelvevik.androidcolocator.database.GOSQLiteProvider

/**
 * The app's Application class, named in the manifest; the app-wide managers hang off it.
 */
class GoeventApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Opens (on first start: builds) the bundled festival data, and sets up the text
        // manager that context-free text lookups use.
        GOSQLiteProvider.getInstance(this).database
        // Set up early so that later setup code can look up texts.
        TextManager.getInstance(this)
        // Registered first because callbacks run in registration order. The foreground count is
        // then already updated when the other managers see the same activity start.
        registerActivityLifecycleCallbacks(ForegroundTracker)
        // The project picked on an earlier start; its pending change (analytics, broadcast, push
        // registration) is sent once the app is in the foreground.
        MultiProjectManager.loadSavedState(this)
        // Analytics and notifications both follow the activities' lifecycles.
        registerActivityLifecycleCallbacks(GOAnalyticsManager.from(this))
        registerActivityLifecycleCallbacks(GONotificationManager.from(this))
        // Crash reports, as far as the user consented to them.
        GOCrashTracker.from(this).enableCrashlytics()
        // The PT platform (event pass, fan cam, PT web pages), set up for the current project.
        GOPTManager.getInstance(this)
    }

    /**
     * The user picked another language: the app's resources follow the new default locale, so
     * that dates and texts formatted from now on use it.
     */
    @Suppress("DEPRECATION")
    fun onLanguageChanged() {
        val configuration = resources.configuration
        // Texts and views already on screen are not redrawn by this.
        configuration.setLocale(Locale.getDefault())
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
