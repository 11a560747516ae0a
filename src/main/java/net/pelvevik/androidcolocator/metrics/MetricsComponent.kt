package net.pelvevik.androidcolocator.metrics

import android.content.Context
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager

/**
 * Reports a screen's view to analytics: the screen registers once, then [send] reports it each
 * time it is shown.
 */
class MetricsComponent(context: Context) {

    /**
     * Only the application context is passed on, never the screen's own Context.
     */
    private val analytics = GOAnalyticsManager.from(context.applicationContext)
    private var screen: MetricsNameProvider? = null

    fun register(provider: MetricsNameProvider) {
        // Replaces any earlier screen, so only one is registered at a time.
        screen = provider
    }

    /** Forgets [provider] if it is the registered screen. */
    fun unregister(provider: MetricsNameProvider) {
        // Identity check, so a screen unregistering late cannot clear the screen that replaced it.
        if (screen === provider) screen = null
    }

    fun send() {
        screen?.let { trackPage(it) }
    }

    /** Reports the view of [provider], a page shown inside the registered screen. */
    fun trackPage(provider: MetricsNameProvider) {
        provider.getViewMetric()?.let { analytics.trackEvent(it) }
    }
}
