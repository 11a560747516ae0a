package net.pelvevik.androidcolocator.metrics

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One analytics record: what kind of thing happened ([category]), what exactly ([action]) and
 * its details ([params]). The analytics providers each translate it into their own calls.
 */
class ViewMetric(
    val category: Category,
    val action: String,
    val params: HashMap<String, String> = HashMap()
) {

    /**
     * Fragment covers every screen view except onboarding's, plus shares, detail views and opened
     * links.
     */
    enum class Category {
        Fragment,
        Notification,
        Favorite,
        Onboarding,
        Authentication,
        Ordering
    }

    /** The onboarding steps' views. */
    object Onboarding {
        /**
         * [title] is the part after "onboarding_" in fromTitle, e.g. PRIVACY gives
         * "onboarding_privacy".
         */
        enum class OnboardingStep(val title: String) {
            NOTIFICATION("notification"),
            SHOWCLIX("showclix"),
            LIVENATION("livenation"),
            PRIVACY("privacy"),
            LOCATION("location"),
            FACEBOOK("facebook"),
            SPOTIFY("spotify")
        }

        /** The screen name of a step, as reported when the step is done. */
        @JvmStatic
        fun fromTitle(title: String) = "onboarding_$title"

        /**
         * Reported under Onboarding, not Fragment, with [name] as the screen_name.
         */
        @JvmStatic
        fun create(name: String) = ViewMetric(Category.Onboarding, "screenView", hashMapOf("screen_name" to name))

        /**
         * Builds the same record as create.
         */
        @JvmStatic
        fun forView(name: String) = create(name)
    }

    /** Signing in to and out of an account service. */
    object AnalyticsEvent {
        /** The account services, by the name their sign-ins are reported under. */
        enum class AnalyticsService(val authenticatorName: String) {
            WEEZEVENT("weezevent"),
            SPOTIFY("spotify"),
            FACEBOOK("facebook")
        }

        /**
         * [type] is sent unchanged as "method", the same key loggedOut uses.
         */
        @JvmStatic
        fun loggedIn(type: String) = ViewMetric(Category.Authentication, "login", hashMapOf("method" to type))

        @JvmStatic
        fun loggedOut(type: String) = ViewMetric(Category.Authentication, "logout", hashMapOf("method" to type))
    }

    /** A favourite added (with the item's type) or removed. */
    object favoriteEvent {
        /**
         * A non-null [type] makes this an add and is also sent as content_type. A null [type]
         * makes it a removal with only the name and id.
         */
        @JvmStatic
        fun build(title: String, id: String, type: String? = null) = ViewMetric(Category.Favorite,
            if (type != null) "favorite_added" else "favorite_removed",
            hashMapOf("item_name" to title, "item_id" to id).apply { type?.let { put("content_type", it) } })
    }

    /** Food and drink ordering: its screens and the orders placed. */
    object Ordering {
        /** An order was placed and paid. */
        @JvmStatic
        fun orderPlaced(total: Double?, orderId: String?, coupon: String?, vendorId: String?) = ViewMetric(Category.Ordering, "order_placed",
            hashMapOf("value" to total.toString(), "transaction_id" to orderId.toString(), "item_id" to vendorId.toString())
                .apply { coupon?.let { put("coupon", it) } })

        /** The vendor list's view. */
        @JvmStatic
        fun vendors() = ViewMetric(Category.Fragment, "screenView", hashMapOf("screen_name" to "ordering_vendors"))

        /** The view of one vendor's menu. */
        @JvmStatic
        fun vendorItems(vendorId: String) =
            ViewMetric(Category.Fragment, "screenView", hashMapOf("screen_name" to "ordering_vendor_items", "item_id" to vendorId))
    }

    /** The audio player's views, named by the streaming service that plays. */
    object TrackEvents {
        enum class ProviderName(val providerName: String) {
            DEEEZER("deezer"),
            SPOTIFY("spotify"),
            APPLE("apple_music"),
            SOUNDCLOUD("soundcloud")
        }

        /** The view of the player of [provider]. */
        @JvmStatic
        fun getTrackEvent(provider: String) =
            ViewMetric(Category.Fragment, "screenView", hashMapOf("screen_name" to "audio_player", "provider" to provider))
    }

    /** The views of the festival's lists. */
    object Lists {
        /** The artist list's view. */
        @JvmStatic
        fun artistList() = ViewMetric(Category.Fragment, "screenView", hashMapOf("screen_name" to "artist_list"))
    }

    /** The schedule's view, for the day shown. */
    object SCHEDULE {
        /**
         * The date is written as yyyy-MM-dd with Locale.US in the device's default time zone. A
         * null date leaves out the "date" param.
         */
        @JvmStatic
        fun forDate(date: Date?) = ViewMetric(Category.Fragment, "screenView", hashMapOf("screen_name" to "schedule")
            .apply { date?.let { put("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it)) } })
    }

    /**
     * Events not tied to one section. All but the notification ones report under Fragment.
     */
    companion object {
        /** Something of [name] ([id], [content]) was shared through [service]. */
        @JvmStatic
        fun create(name: String, id: String, content: String, service: String) = ViewMetric(Category.Fragment, "share",
            hashMapOf("item_name" to name, "item_id" to id, "content" to content, "service" to service))

        /** The view of a web page. */
        @JvmStatic
        fun fromUrl(url: String) = ViewMetric(Category.Fragment, "screenView", hashMapOf("screen_name" to url))

        /** A notification was shown to the user. */
        @JvmStatic
        fun notificationShown(id: String?, provider: String?) = notification("notification_shown", id, provider)

        /** The user opened a notification. */
        @JvmStatic
        fun notificationOpened(id: String?, provider: String?) = notification("notification_opened", id, provider)

        /** The view of an object's detail screen. */
        @JvmStatic
        fun screenView(id: String, title: String) =
            ViewMetric(Category.Fragment, "screenView", hashMapOf("screen_name" to "detail", "item_id" to id, "item_name" to title))

        /** An object's details were looked at (with the object's type when known). */
        @JvmStatic
        fun detailView(id: String, title: String, type: String?) = ViewMetric(Category.Fragment, "detail_view",
            hashMapOf("item_id" to id, "item_name" to title).apply { type?.let { put("content_type", it) } })

        /** A link of an object was opened (from [source] when known). */
        @JvmStatic
        fun linkOpened(source: String?, url: String, title: String) = ViewMetric(Category.Fragment, "link_opened",
            hashMapOf("url" to url, "item_name" to title).apply { source?.let { put("source", it) } })

        /**
         * A null [id] or [provider] is sent as the text "null" rather than left out.
         */
        private fun notification(action: String, id: String?, provider: String?) =
            ViewMetric(Category.Notification, action, hashMapOf("item_id" to id.toString(), "provider" to provider.toString()))
    }
}
