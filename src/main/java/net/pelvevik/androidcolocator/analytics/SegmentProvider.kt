package net.pelvevik.androidcolocator.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.ConsentVendor
import net.pelvevik.androidcolocator.metrics.ViewMetric

/**
 * Segment.io metrics, on when the config key segmentio_enabled is. No Segment library is part of
 * this build, so the user's traits and events go to the log, and only with the user's consent.
 */
class SegmentProvider(context: Context) : AnalyticsProvider(context) {

    override val providerType: ProviderType
        get() = ProviderType.SEGMENT

    /**
     * Built from the application context rather than the context passed in.
     */
    private val consentProvider = ConsentProvider.FACTORY.from(context.applicationContext)

    /**
     * Events are only logged, never buffered, so there is nothing to flush.
     */
    override fun flush() {
    }

    override fun trackUserProperties(dimensionData: Bundle) {
        // Consent is checked on every call, so a change applies from the next event on.
        if (consentProvider.isVendorActive(ConsentVendor.SEGMENT)) {
            Log.d(TAG, "identify ${sanitizeBundle(dimensionData)}")
        }
    }

    override fun trackEvent(event: ViewMetric) {
        if (consentProvider.isVendorActive(ConsentVendor.SEGMENT)) {
            Log.d(TAG, "track ${event.category.name}.${event.action} ${event.params}")
        }
    }

    /**
     * The activity adds nothing here; this is trackEvent, including its consent check.
     */
    override fun trackEventWithActivity(event: ViewMetric, activity: Activity) {
        trackEvent(event)
    }

    private companion object {
        const val TAG = "SegmentProvider"
    }
}
