/*
 * Chooses the app's language from a stored index into the supported language codes and exposes it
 * as a Locale. The constructor registers a local broadcast receiver for the project-changed action
 * and then calls loadLanguage. loadLanguage runs again on every such broadcast and rereads the
 * saved index from encrypted preferences. setLanguageIndex saves a new choice and then passes it
 * on to the default locale, the SQLite provider, the application, push registration and Segment
 * analytics.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.firebase.messaging.PushRegistrar
import com.allevan.android.goevent.root.GoeventApplication
import net.pelvevik.androidcolocator.analytics.AnalyticsProvider
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.config.LocaleConstants
import java.util.Locale

class GOLocaleManager private constructor(context: Context) : Flushable {

    companion object {
        private var instance: GOLocaleManager? = null

        /**
         * Later calls return the first instance and ignore their context argument.
         */
        fun getOrCreate(context: Context): GOLocaleManager {
            if (instance == null) {
                instance = GOLocaleManager(context)
            }

            return instance as GOLocaleManager
        }

        fun getSystemLocale(): Locale {
            // From API 24 on, the display-category locale is used, which is the one that governs
            // UI language.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
        }
    }

    /**
     * Splitting this single string gives one name, so loadLanguage only succeeds when
     * languageCodes also holds exactly one entry.
     */
    private val languageNames = "eng".split(",").toTypedArray()
    val languageCodes: List<String> = listOf(*LocaleConstants.supportedLanguages)

    var locale: Locale? = null
        private set
    var languageIndex: Int = 0
        private set

    /**
     * An index past the end of the names falls back to the first name.
     */
    val languageName: String
        get() = if (languageIndex < languageNames.size) languageNames[languageIndex] else languageNames[0]
    val languageCount: Int
        get() = languageCodes.size

    private val appContext: Context
    private val projectChangedReceiver: BroadcastReceiver

    private var preferences: EncryptedSharedPreferences

    init {
        appContext = context.applicationContext
        preferences = EncryptedSharedPreferences("goevent", context.applicationContext)
        projectChangedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loadLanguage()
            }
        }

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(projectChangedReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED"))

        loadLanguage()
    }

    private fun loadLanguage() {
        preferences = EncryptedSharedPreferences("goevent", appContext.applicationContext)
        // A missing key reads as -1, which the check below treats as unset.
        languageIndex = preferences.getInt(PrefKeys.languageKey(), -1)

        // An unset or out-of-range index is replaced by the position of the system language, or by
        // 0 if that language is absent, and then saved. For example, codes ["en"] with system
        // language "de" give index 0.
        if (languageIndex < 0 || languageIndex >= languageCodes.size) {
            // select default
            languageIndex = languageCodes.indexOf(getSystemLocale().language)

            // default language not found, back to index 0
            if (languageIndex < 0) {
                languageIndex = 0
            }

            preferences.edit().putInt(PrefKeys.languageKey(), languageIndex).apply()
        }

        if (languageCodes.size != languageNames.size) {
            throw IllegalArgumentException("LANGUAGES NUMBER : YOUR GOEVENT.PROPERTIES AND CONFIG_ANDROID.JAVA DOES NOT MATCH")
        }

        locale = Locale(languageCodes[languageIndex])
    }

    fun selectSystemLanguage() {
        val index = languageCodes.indexOf(getSystemLocale().language)

        // Does nothing when the system language is not among the supported codes.
        if (index >= 0) {
            setLanguageIndex(index)
        }
    }

    /**
     * The index must lie within languageCodes, since it is stored and then used to build the
     * locale without a check.
     */
    fun setLanguageIndex(languageIndex: Int) {
        this.languageIndex = languageIndex
        EncryptedSharedPreferences("goevent", appContext).edit()
            .putInt(PrefKeys.languageKey(), languageIndex)
            .apply()
        locale = Locale(languageCodes[this.languageIndex])
        // Becomes the process default before the database reload and the application callback,
        // which run afterwards in this order.
        Locale.setDefault(locale)
        GOSQLiteProvider.getInstance(appContext).reload()
        (appContext as GoeventApplication).onLanguageChanged()

        PushRegistrar.instance.cancelScheduledRegistration(appContext)

        // The analytics event carries the display name from languageNames, not the language code.
        val segmentBundle = bundleOf(Pair("user_language", languageName))
        GOAnalyticsManager
                .from(appContext)
                .sendBundleTo(segmentBundle, AnalyticsProvider.ProviderType.SEGMENT)
    }

    /**
     * Leaves the language state unchanged; reloading happens through the broadcast receiver.
     */
    override fun flush(context: Context) {

    }
}
