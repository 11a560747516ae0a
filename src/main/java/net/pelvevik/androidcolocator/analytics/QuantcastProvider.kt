/*
 * Reports metric events to Quantcast as formatted log strings, gated on GOTimingManager.isLne and
 * Quantcast consent. When both hold at construction, init starts a Quantcast session with the user
 * id from encrypted preferences. Consent is checked again on every event. Each event becomes one
 * string holding its category, its action, its joined parameter values and an optional numeric
 * value. User properties and flush do nothing.
 */
package net.pelvevik.androidcolocator.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.ConsentVendor
import com.allevan.android.goevent.goframework.manager.GOTimingManager
import com.quantcast.measurement.service.QuantcastClient
import net.pelvevik.androidcolocator.analytics.AnalyticsProvider.ProviderType
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.metrics.ViewMetric
import java.util.Locale

class QuantcastProvider(application: Application) : AnalyticsProvider(application) {

    override val providerType: ProviderType
        get() = ProviderType.QUANTCAST

    private val consentProvider: ConsentProvider = ConsentProvider.FACTORY.from(application)

    init {
        if (GOTimingManager.isLne && consentProvider.isVendorActive(ConsentVendor.QUANTCAST)) {
            val wifiUserId = EncryptedSharedPreferences("goevent", context).getString(PrefKeys.gcUserIdKey(), "")
            // The session starts here when tracking is enabled and the user consents to Quantcast.
            QuantcastClient.activityStart(
                application, "None", wifiUserId, null
            )
        }
    }

    override fun flush() {
    }

    override fun trackUserProperties(dimensionData: Bundle) {

    }

    override fun trackEvent(event: ViewMetric) {

        if (!GOTimingManager.isLne)
            return

        if (consentProvider.isVendorActive(ConsentVendor.QUANTCAST)) {
            val category = event.category.name
            val action = event.action
            // Joins every parameter value in the map's iteration order and leaves the keys out.
            val destination = event.params.values.joinToString("/")
            // An absent value gives null, which is printed as "null". A value that isn't a whole
            // number makes toLong throw NumberFormatException.
            val value = event.params["value"]?.toLong()

            sendQuantcastEvent(category, action, destination, value)
        }
    }

    override fun trackEventWithActivity(event: ViewMetric, activity: Activity) {
        // The activity is not used.
        this.trackEvent(event)
    }

    private fun sendQuantcastEvent(category: String, action: String, destination: String, value: Long?) {
        if (consentProvider.isVendorActive(ConsentVendor.QUANTCAST)) {
            // For example, category Streaming, action play and params {value=5} give
            // "sendEvent(Streaming.play.5.5)", because the value also appears in the destination.
            val logString = String.format(Locale.US, "sendEvent(%s.%s.%s.%s)", category, action, destination, value)
            QuantcastClient.logEvent(logString)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        if (!GOTimingManager.isLne)
            return

        // Skipped while the API key is "None"
        if ("None" == "None") {
            return
        } else {
            if (consentProvider.isVendorActive(ConsentVendor.QUANTCAST)) {
                QuantcastClient.activityStop()
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)

        if (!GOTimingManager.isLne)
            return

        // Skipped while the API key is "None"
        if ("None" == "None") {
            return
        } else {
            if (consentProvider.isVendorActive(ConsentVendor.QUANTCAST)) {
                val wifiUserId = EncryptedSharedPreferences("goevent", context).getString(PrefKeys.gcUserIdKey(), "")
                QuantcastClient.activityStart(context, "None", wifiUserId, null)
            }
        }
    }
}
