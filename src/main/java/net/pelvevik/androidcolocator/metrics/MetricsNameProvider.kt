package net.pelvevik.androidcolocator.metrics

/**
 * A screen that reports itself to analytics.
 */
interface MetricsNameProvider {
    /**
     * Null means this view is not reported at all.
     */
    fun getViewMetric(): ViewMetric?
}
