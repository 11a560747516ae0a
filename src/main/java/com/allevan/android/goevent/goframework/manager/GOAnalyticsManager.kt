/*
 * Fans analytics calls out to a list of provider objects, which is built when a MainMobileActivity
 * is created and cleared when an activity that one of the providers holds is destroyed. The class
 * does this by acting as the application's activity lifecycle callbacks. Each tracking method
 * loops over whatever list is current, so calls made before providers exist do nothing. Only
 * trackEvent and trackEventForActivity check the enabled flag; the bundle, custom, name and reset
 * calls go out regardless. setEnabled mirrors the flag into encrypted preferences, and building
 * providers also starts a background fetch that stores the advertising ID there.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.analytics.FirebaseProvider
import net.pelvevik.androidcolocator.analytics.AnalyticsProvider
import net.pelvevik.androidcolocator.analytics.QuantcastProvider
import net.pelvevik.androidcolocator.analytics.PermutiveProvider
import net.pelvevik.androidcolocator.analytics.SegmentProvider

/**
 * Providers are only built from onActivityCreated, so the instance must be registered as lifecycle
 * callbacks for any tracking to reach a provider; the private constructor leaves FACTORY as the
 * way to get one.
 */
class GOAnalyticsManager private constructor(private val context: Context) : Flushable, Application.ActivityLifecycleCallbacks {

    private val tag = GOAnalyticsManager::class.java.simpleName
    /**
     * Reassigned as a whole on create and destroy rather than edited in place, so each call loops
     * over whichever list is current.
     */
    private var providers: MutableList<AnalyticsProvider> = mutableListOf()
    /**
     * Starts true on every construction and is not read back from preferences here.
     */
    private var enabled = true

    /**
     * Providers are built only for MainMobileActivity; until one is created, and once it is
     * destroyed, the list is empty and every call below does nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainMobileActivity) {
            providers = initProviders(activity)
        }
    }

    /**
     * Start and stop are forwarded to every provider in list order; with an empty list nothing
     * happens.
     */
    override fun onActivityStarted(activity: Activity) {
        for (provider in providers) {
            provider.onActivityStarted(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        for (provider in providers) {
            provider.onActivityStopped(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Providers built for this activity hold it; they go with it and the next one builds anew.
        if (providers.any { it.context === activity }) {
            providers = mutableListOf()
        }
    }

    /**
     * Returns the first provider of the given type, or null when none matches, as with an empty
     * list.
     */
    private fun findProvider(type: AnalyticsProvider.ProviderType): AnalyticsProvider? =
        providers.find { it.providerType == type }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Builds a new list, so a further MainMobileActivity creation replaces the earlier set of
     * providers rather than adding to it.
     */
    private fun initProviders(activity: FragmentActivity): MutableList<AnalyticsProvider> {
        val providers: MutableList<AnalyticsProvider> = mutableListOf()

        // Store the advertising ID in the shared prefs
        GlobalScope.launch {
            // Launched on GlobalScope, so the fetch is not tied to the activity and may finish
            // after the providers are connected, or after they are cleared.
            fetchAdvertisingId()
        }

        // Firebase gets the activity itself, while Quantcast and Permutive get the Application
        // cast from the application context.
        providers.add(FirebaseProvider(activity))
        providers.add(QuantcastProvider(context.applicationContext as Application))
        providers.add(PermutiveProvider(context.applicationContext as Application))

        // -----------------------------------------------------
        // Segment.io
        // -----------------------------------------------------
        val segmentWriteKey = "YOUR_SEGMENT_WRITE_KEY"
        // Segment is only added when this config flag reads true.
        val isSegmentEnabled = AppConfig.getInstance(context).getBoolean("segmentio_enabled")
        if (isSegmentEnabled && segmentWriteKey.isNotEmpty()) {
            providers.add(SegmentProvider(context))
        }

        // Setup runs after every provider is added, over the whole new list.
        providers.forEach { it.connect() }

        return providers
    }

    /**
     * While disabled, no provider sees the metric; otherwise each gets the same metric in list
     * order.
     */
    fun trackEvent(metric: ViewMetric) {
        if (enabled) {
            for (provider in providers) {
                provider.trackEvent(metric)
            }
        }
    }

    /**
     * Same gating as trackEvent, but each provider is also handed the activity.
     */
    fun trackEventForActivity(metric: ViewMetric, activity: Activity) {
        if (enabled) {
            for (provider in providers) {
                provider.trackEventWithActivity(metric, activity)
            }
        }
    }

    /**
     * Not gated by enabled, so user properties reach every provider even when tracking is off.
     */
    fun sendBundle(bundle: Bundle) {
        for (provider in providers) {
            provider.trackUserProperties(bundle)
        }
    }

    /**
     * Every provider of the matching type gets the bundle, unlike flushProvider, which acts only
     * on the first match.
     */
    fun sendBundleTo(bundle: Bundle, type: AnalyticsProvider.ProviderType) {
        for (provider in providers.filter { it.providerType == type }) {
            provider.trackUserProperties(bundle)
        }
    }

    /**
     * The list, limit and both names pass unchanged to each provider's sendChunked, which decides
     * how to split the list.
     */
    fun trackCustom(list: ArrayList<*>, limit: Int, parameter: String, count: String) {
        for (provider in providers) {
            provider.sendChunked(list, limit, parameter, count)
        }
    }

    fun trackName(name: String) {
        for (provider in providers) {
            provider.onScreenChanged(name)
        }
    }

    fun trackNamed(name: String, bundle: Bundle) {
        for (provider in providers) {
            provider.onCustomEvent(name, bundle)
        }
    }

    /**
     * Preferences are written only when the value differs from the stored one, which defaults to
     * true. For example, setEnabled(true) on fresh prefs writes nothing, while setEnabled(false)
     * stores false and sets the basic metrics key to true.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled

        val prefs = EncryptedSharedPreferences("goevent", context)

        if (enabled != prefs.getBoolean(PrefKeys.metricsKey(), true)) {
            prefs.putBoolean(PrefKeys.metricsKey(), enabled)
            // Ensure the "BASIC METRICS" key is enabled
            prefs.putBoolean(PrefKeys.basicMetricsKey(), true)
        }
    }

    fun reset() {
        for (provider in providers) {
            provider.reset()
        }
    }

    /**
     * Flushes at most one provider; when none matches, nothing happens.
     */
    fun flushProvider(type: AnalyticsProvider.ProviderType) {
        val provider = findProvider(type)
        provider?.flush()
    }

    /**
     * Runs on the IO dispatcher. Any exception from the lookup or the write is logged and
     * swallowed, and then no ID is stored.
     */
    private suspend fun fetchAdvertisingId() = withContext(Dispatchers.IO){
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val prefs = EncryptedSharedPreferences("goevent", context)
            prefs.putString(PrefKeys.advertisingIdKey(), adInfo.id)
        } catch (e: Exception) {
            Log.w(tag, "Error fetching ad info ${e.localizedMessage}")
        }
    }

    /**
     * Does nothing; flushing a provider goes through flushProvider.
     */
    override fun flush(context: Context?) {
    }

   /**
    * The holder builds the manager from the Context passed in.
    */
   companion object FACTORY : SingletonHolder<GOAnalyticsManager, Context>({
        GOAnalyticsManager(it)
    }) {
        // Blank strings and null both become the text "null"; for example, "  " gives "null", 5
        // gives "5" and 2.5 gives "2.5".
        fun formatValue(value: Any?): String = when (value) {
            is String -> if (value.isBlank()) "null" else value
            is Int -> Integer.toString(value)
            null -> "null"
            else -> value.toString()
        }

        /** One bound of an age range as reported: the age without spaces, empty when unknown. */
        fun ageBound(age: String): String = age.trim()
    }
}
