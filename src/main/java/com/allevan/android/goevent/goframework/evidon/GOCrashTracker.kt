/*
 * Turns on Crashlytics only when consent allows CRASHLYTICS, first tagging it with the stored user
 * id, the app's version values and its language. recordException forwards errors only after
 * enableCrashlytics has passed that consent check on the same instance. Until then, recorded
 * exceptions are dropped.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.bindings.LocationNameProvider
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

class GOCrashTracker(private val context: Context) {
    private val consentProvider = ConsentProvider.from(context)
    /**
     * Stays false until enableCrashlytics passes the consent check, and nothing here sets it back
     * to false.
     */
    private var crashReportingEnabled = false

    fun enableCrashlytics() {
        // Because isVendorActive returns true when no choice is saved, reporting is enabled before
        // the user has chosen.
        if (consentProvider.isVendorActive(ConsentVendor.CRASHLYTICS)) {
            val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
            firebaseCrashlytics.setUserId(EncryptedSharedPreferences("goevent", context).getString(PrefKeys.gcUserIdKey(), "")!!)
            firebaseCrashlytics.setCustomKey("Project Name", LocationNameProvider.versions.projectName(context))
            firebaseCrashlytics.setCustomKey("Application Version", LocationNameProvider.versions.applicationVersion(context))
            firebaseCrashlytics.setCustomKey("Goevent Version", LocationNameProvider.versions.goeventVersion())
            firebaseCrashlytics.setCustomKey("Schedule Version", LocationNameProvider.versions.scheduleVersion(context))
            firebaseCrashlytics.setCustomKey("Image Version", LocationNameProvider.versions.imageVersion(context))
            firebaseCrashlytics.setCustomKey("Map Version", LocationNameProvider.versions.mapVersion(context))
            firebaseCrashlytics.setCustomKey("Language", GOLocaleManager.getOrCreate(context).languageName)
            // Set last, so recordException forwards only once the user id and custom keys are in
            // place.
            crashReportingEnabled = true
        }
    }

    fun recordException(e: Throwable) {
        if (crashReportingEnabled) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    companion object : SingletonHolder<GOCrashTracker, Context>( { GOCrashTracker(it) } )
}
