/*
 * Base for analytics back ends. Each subclass reports its ProviderType and supplies flush, event
 * tracking and user-property tracking, while the lifecycle, screen, custom-event and reset hooks
 * do nothing by default. connect opens the encrypted preferences and builds a location-services
 * client that calls back into this object; both stay unset until connect runs. sendChunked splits
 * a long list into numbered user properties and sends them through the subclass's
 * trackUserProperties.
 */
package net.pelvevik.androidcolocator.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import java.util.Locale

abstract class AnalyticsProvider(open val context: Context) : GoogleApiClient.ConnectionCallbacks {

    /**
     * Only connect assigns it, so subclasses can read it but not replace it. It stays null until
     * connect runs.
     */
    protected var apiClient: GoogleApiClient? = null
        private set

    /**
     * Assigned only in connect; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: EncryptedSharedPreferences

    abstract val providerType: ProviderType

    abstract fun flush()

    abstract fun trackUserProperties(dimensionData: Bundle)

    abstract fun trackEvent(event: ViewMetric)

    abstract fun trackEventWithActivity(event: ViewMetric, activity: Activity)

    open fun onActivityStopped(activity: Activity) {
    }

    open fun onActivityStarted(activity: Activity) {
    }

    open fun onStart() {

    }

    open fun connect() {
        preferences = EncryptedSharedPreferences("goevent", context)
        val wifiUserId = preferences.getString(PrefKeys.gcUserIdKey(), "")
        // Registers this object as the connection callback, so onConnected and
        // onConnectionSuspended receive the client's results.
        apiClient = GoogleApiClient.Builder(context).addConnectionCallbacks(this).addApi(LocationServices.API).build()
        apiClient?.connect()
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnected(bundle: Bundle?) {
    }

    open fun onScreenChanged(screenName: String) {

    }

    open fun onCustomEvent(eventName: String, eventData: Bundle) {

    }

    /** Forgets what the provider knows of the current user. */
    open fun reset() {
    }

    /**
     * Empty strings and every value that is neither a String nor an Int, null included, become
     * "NULL". An Int becomes its decimal text, so 42 gives "42".
     */
    protected fun stringify(value: Any?): String {
        return if (value is String) {
            if (value.isEmpty()) "NULL" else value
        } else if (value is Int) {
            value.toString()
        } else {
            "NULL"
        }
    }

    /**
     * Rewrites each value in place with stringify and returns the same Bundle rather than a new
     * one. Keys are only replaced, never added or removed.
     */
    protected fun sanitizeBundle(bundle: Bundle): Bundle {
        for (key in bundle.keySet()) {
            bundle.putString(key, stringify(bundle.get(key)))
        }
        return bundle
    }

    /**
     * Joins the items as "item," text into at most limit chunks. Each chunk is kept under 32 000
     * characters minus the length of the name formatted with limit, minus 2. Chunk i is sent under
     * parameter formatted with i, counting from 1. With parameter "ids_%d", count "ids_count",
     * limit 3 and list [7, "abc", null], the single chunk "7,abc,NULL," goes out as ids_1. A later
     * call then sends ids_count=3 with ids_2 and ids_3 set to null.
     */
    fun sendChunked(list: ArrayList<*>, limit: Int, parameter: String, count: String) {
        // Separate function for sending chunked list data

        val maxLength = 32_000

        val lastPropertyName = String.format(Locale.US, parameter, limit)
        val limitForContent = maxLength - lastPropertyName.length - 2

        val dataChunks = ArrayList<String>()
        val sb = StringBuilder()

        for (itemRaw in list) {

            if (dataChunks.size >= limit) {
                break
            }

            val item = stringify(itemRaw)

            // The length check leaves out the trailing comma. An item that would overflow the
            // current chunk starts a new one.
            if (sb.length + item.length > limitForContent) {
                dataChunks.add(sb.toString())
                sb.setLength(0)
            }
            sb.append("$item,")
        }

        if (sb.isNotEmpty()) {
            dataChunks.add(sb.toString())
        }

        // Send chunks
        val chunksToSend = minOf(dataChunks.size, limit)

        // The loop can stop once limit chunks exist while the builder still holds an item, and the
        // flush after the loop then makes limit + 1 chunks. chunksToSend caps the count at limit
        // for that case.
        for (index in 1..chunksToSend) {
            val formattedUserProperty = String.format(Locale.US, parameter, index)
            trackUserProperties(
                bundleOf(
                    formattedUserProperty to dataChunks[index - 1]
                )
            )
        }

        // Send the item count and clear unused chunk properties
        val pairCount = bundleOf(count to list.size)
        with(pairCount) {
            putInt(count, list.size)
            if (dataChunks.size < limit) {
                // Indices after the last sent chunk, up to limit, are set to null and sent with
                // the count in one call.
                for (index in chunksToSend + 1..limit) {
                    val formattedUserProperty = String.format(Locale.US, parameter, index)
                    putString(formattedUserProperty, null)
                }
            }
            trackUserProperties(this)
        }
    }

    /**
     * providerName is a display label for each back end, and each subclass returns one of these
     * from providerType.
     */
    enum class ProviderType(val providerName: String) {
        FIREBASE("Firebase Metrics"), QUANTCAST("Quantcast Metrics"), PERMUTIVE("Permutive Metrics"), SEGMENT("Segment Metrics")
    }

    companion object {
        const val LOG_NULL = "NULL"
    }
}
