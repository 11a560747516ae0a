/*
 * Forwards events and user properties to Firebase Analytics for one activity. Events are sent only
 * while the consent provider reports the Firebase vendor active; user properties are set without
 * that check. Events carrying a screen_name parameter set the current screen. All other events are
 * logged under their action with filtered parameters and the current project id.
 */
package net.pelvevik.androidcolocator.analytics

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.ConsentVendor
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import net.pelvevik.androidcolocator.analytics.AnalyticsProvider.ProviderType
import net.pelvevik.androidcolocator.metrics.ViewMetric

class FirebaseProvider(private val activity: FragmentActivity) : AnalyticsProvider(activity) {

    override val providerType: ProviderType
        get() = ProviderType.FIREBASE

    private val consentProvider: ConsentProvider = ConsentProvider.FACTORY.from(activity.application)

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(activity)

    override fun flush() {
    }

    /**
     * Each key becomes a user property whose value is GOAnalyticsManager.formatValue of the bundle
     * entry.
     */
    override fun trackUserProperties(dimensionData: Bundle) {
        for (key in dimensionData.keySet()) {
            analytics.setUserProperty(key, GOAnalyticsManager.formatValue(dimensionData[key]))
        }
    }

    override fun trackEvent(event: ViewMetric) {
        // Uses the activity passed to the constructor.
        trackEventWithActivity(event, activity)
    }

    override fun trackEventWithActivity(event: ViewMetric, activity: Activity) {
        if (!consentProvider.isVendorActive(ConsentVendor.FIREBASE)) return
        val bundle = Bundle()

        if (event.params.containsKey("screen_name")) {
            // The screen name is prefixed with the project id, so project "p1" and screen_name
            // "home" give "p1_home". No event is logged in this case.
            analytics.setCurrentScreen(activity, MultiProjectManager.getCurrentProjectId() + "_" + event.params["screen_name"], activity.javaClass.simpleName)
        } else if (!event.params.containsKey("screen_name")) {
            for (param in event.params) {
                // Blank values are dropped and the others are cut to 100 characters. project_id is
                // put last, so it replaces any parameter of that name.
                if (!param.value.isBlank()) {
                    bundle.putString(param.key, param.value.take(100))
                }
            }

            bundle.putString("project_id", MultiProjectManager.getCurrentProjectId())
            analytics.logEvent(event.action, bundle)
        }
    }
}
