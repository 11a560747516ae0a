package net.pelvevik.androidcolocator.analytics

import android.app.Application
import android.os.Bundle
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.ConsentVendor
import com.allevan.android.goevent.goframework.manager.GOTimingManager
import com.permutive.android.EventProperties
import com.permutive.android.Permutive
import net.pelvevik.androidcolocator.analytics.AnalyticsProvider.ProviderType
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.metrics.ViewMetric
import android.app.Activity
import java.util.UUID

class PermutiveProvider(applicationContext: Application) : AnalyticsProvider(applicationContext) {
    override val providerType: ProviderType
        get() = ProviderType.PERMUTIVE

    private val consentProvider = ConsentProvider.FACTORY.from(applicationContext)
    private val preferences2 = EncryptedSharedPreferences("goevent", applicationContext)
    private var permutive: Permutive? = null
    private val appName = applicationContext.applicationInfo.loadLabel(applicationContext.packageManager).toString()

    /**
     * Permutive is built only when tracking is enabled at construction. Otherwise it stays null
     * and trackPermutiveEvent returns without sending anything.
     */
    init {
        if (GOTimingManager.isLne) {
            val wifiUserId = EncryptedSharedPreferences("goevent", context).getString(PrefKeys.gcUserIdKey(), "")
            permutive = Permutive(
                applicationContext,
                UUID.fromString("00000000-0000-0000-0000-000000000000"),
                UUID.fromString("00000000-0000-0000-0000-000000000000"),
                userId = wifiUserId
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

        // Consent is checked here and again inside trackPermutiveEvent, so the private method also
        // keeps the rule on its own.
        if (consentProvider.isVendorActive(ConsentVendor.PERMUTIVE)) {
            trackPermutiveEvent(appName, event.category.name, event.action, event.params)
        }
    }

    override fun trackEventWithActivity(event: ViewMetric, activity: Activity) {
        this.trackEvent(event)
    }

    private fun trackPermutiveEvent(appName: String, name: String, eventName: String, event: HashMap<String, String>) {
        if (consentProvider.isVendorActive(ConsentVendor.PERMUTIVE)) {
            // The category name picks the Permutive event and the action fills its fields. Each
            // category check below is independent, and a category matching none of them sends
            // nothing.
            var permutiveEvent = permutive?.eventTracker() ?: return

            if (name == "Authentication") {
                // A value missing from the map is sent as an empty string.
                permutiveEvent.track("Login",
                    EventProperties.from(
                        "appName" to appName,
                        "login" to eventName,
                        "type" to event["method"].orEmpty()
                    )
                )
            }

            if (name == "Streaming") {
                if (eventName == "track_player") {
                    permutiveEvent.track("TrackPlayer",
                        EventProperties.from(
                            "appName" to appName,
                            "artistName" to event["label"].orEmpty(),
                            "trackName" to event["item_name"].orEmpty(),
                            "platform" to event["content_type"].orEmpty()
                        )
                    )
                }
            }

            if (name == "Permissions") {
                permutiveEvent.track("Permissions",
                    EventProperties.from(
                        "appName" to appName,
                        "Permissions" to eventName,
                        "location" to preferences2.getBoolean(PrefKeys.locationPermissionKey(), false),
                        "notification" to preferences2.getBoolean(PrefKeys.notificationPermissionKey(), false),
                        "camera" to preferences2.getBoolean(PrefKeys.photoPermissionKey(), false)
                    )
                )
            }

            // Artist actions other than artist_details and artist_detail_link send nothing.
            if (name == "Artist") {
                if (eventName == "artist_details") {
                    permutiveEvent.track("ViewArtist",
                        EventProperties.from(
                            "appName" to appName,
                            "artistName" to event["item_name"].orEmpty()
                        )
                    )
                } else if (eventName == "artist_detail_link") {
                    permutiveEvent.track("LinkArtist",
                        EventProperties.from(
                            "appName" to appName,
                            "artistName" to event["origin"].orEmpty(),
                            "linkName" to eventName,
                            "destination" to event["destination"].orEmpty()
                        )
                    )
                }
            }

            if (name == "Notifications") {
                // Without an "item_id" param the cast throws, and the catch sends the same event
                // without an id.
                try {
                    permutiveEvent.track("Notification",
                        EventProperties.from(
                            "appName" to appName,
                            "notificationType" to eventName,
                            "id" to event["item_id"] as Any
                        )
                    )
                } catch (e: Exception) {
                    permutiveEvent.track("Notification",
                        EventProperties.from(
                            "appName" to appName,
                            "notificationType" to eventName
                        )
                    )
                }
            }

            if (name == "Favorites") {
                // Any action other than user_favorites_add is reported as "delete", not only a
                // removal.
                val favoriteChangeType = if (eventName == "user_favorites_add") "create" else "delete"

                permutiveEvent.track("Favorite",
                    EventProperties.from(
                        "appName" to appName,
                        "type" to favoriteChangeType,
                        "artistName" to event["item_name"].orEmpty()
                    )
                )
            }
        }
    }
}
