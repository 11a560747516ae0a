/*
 * Maps metric events onto named Permutive events, each carrying an appName property. init creates
 * a Permutive instance only when GOTimingManager.isLne is set, using the user id read from
 * encrypted preferences (empty when absent); without that instance no event is sent. trackEvent
 * and trackEventWithActivity both check isLne and Permutive consent. trackPermutiveEvent then
 * picks the Permutive event by the category's name and the action. User properties and flush are
 * no-ops.
 */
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
    private val preferences = EncryptedSharedPreferences("goevent", applicationContext)
    /**
     * Stays null unless init ran with isLne set, and trackPermutiveEvent returns without sending
     * while it is null.
     */
    private var permutive: Permutive? = null
    /**
     * The app's label from the package manager, attached as appName to every event.
     */
    private val appName = applicationContext.applicationInfo.loadLabel(applicationContext.packageManager).toString()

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

        if (consentProvider.isVendorActive(ConsentVendor.PERMUTIVE)) {
            trackPermutiveEvent(appName, event.category.name, event.action, event.params)
        }
    }

    override fun trackEventWithActivity(event: ViewMetric, activity: Activity) {
        // The activity is not used; this behaves exactly like trackEvent.
        this.trackEvent(event)
    }

    /**
     * The category names are distinct, so at most one branch matches. Streaming and Artist send
     * only for the actions they check, and categories not listed here send nothing.
     */
    private fun trackPermutiveEvent(appName: String, category: String, action: String, params: HashMap<String, String>) {
        if (consentProvider.isVendorActive(ConsentVendor.PERMUTIVE)) {
            var eventTracker = permutive?.eventTracker() ?: return

            if (category == "Authentication") {
                // A value missing from the map is sent as an empty string.
                eventTracker.track("Login",
                    EventProperties.from(
                        "appName" to appName,
                        "login" to action,
                        "type" to params["method"].orEmpty()
                    )
                )
            }

            if (category == "Streaming") {
                if (action == "track_player") {
                    eventTracker.track("TrackPlayer",
                        EventProperties.from(
                            "appName" to appName,
                            "artistName" to params["label"].orEmpty(),
                            "trackName" to params["item_name"].orEmpty(),
                            "platform" to params["content_type"].orEmpty()
                        )
                    )
                }
            }

            if (category == "Permissions") {
                eventTracker.track("Permissions",
                    EventProperties.from(
                        "appName" to appName,
                        "Permissions" to action,
                        "location" to preferences.getBoolean(PrefKeys.locationPermissionKey(), false),
                        "notification" to preferences.getBoolean(PrefKeys.notificationPermissionKey(), false),
                        "camera" to preferences.getBoolean(PrefKeys.photoPermissionKey(), false)
                    )
                )
            }

            if (category == "Artist") {
                if (action == "artist_details") {
                    eventTracker.track("ViewArtist",
                        EventProperties.from(
                            "appName" to appName,
                            "artistName" to params["item_name"].orEmpty()
                        )
                    )
                } else if (action == "artist_detail_link") {
                    eventTracker.track("LinkArtist",
                        EventProperties.from(
                            "appName" to appName,
                            "artistName" to params["origin"].orEmpty(),
                            "linkName" to action,
                            "destination" to params["destination"].orEmpty()
                        )
                    )
                }
            }

            if (category == "Notifications") {
                try {
                    eventTracker.track("Notification",
                        EventProperties.from(
                            "appName" to appName,
                            "notificationType" to action,
                            "id" to params["item_id"] as Any
                        )
                    )
                } catch (e: Exception) {
                    eventTracker.track("Notification",
                        EventProperties.from(
                            "appName" to appName,
                            "notificationType" to action
                        )
                    )
                }
            }

            if (category == "Favorites") {
                // Only user_favorites_add counts as create. Every other action in this category,
                // including unknown ones, is reported as delete.
                val favoriteChangeType = if (action == "user_favorites_add") "create" else "delete"

                eventTracker.track("Favorite",
                    EventProperties.from(
                        "appName" to appName,
                        "type" to favoriteChangeType,
                        "artistName" to params["item_name"].orEmpty()
                    )
                )
            }
        }
    }
}
