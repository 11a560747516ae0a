package net.pelvevik.androidcolocator.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.GOOneFragmentActivity
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.allevan.android.goevent.modules.ordering.OrderingVendorFragment
import com.telrenia.PTGOFactory
import com.telrenia.PatronFragment
import net.pelvevik.androidcolocator.artistlist.ArtistListFragment
import net.pelvevik.androidcolocator.audio.AudioFragment
import net.pelvevik.androidcolocator.bindings.AudioSourceTypes
import net.pelvevik.androidcolocator.config.features.SectionsConfig
import net.pelvevik.androidcolocator.schedule.ShowScheduleFragment
import net.pelvevik.androidcolocator.tickets.TicketsFragment
import net.pelvevik.androidcolocator.web.WebContentFragment

/**
 * Opens the app's features: builds the intents that show one fragment on its own, and resolves
 * feature paths ("url/100001", ...) to the fragment that shows them.
 */
object FeatureHelper {

    /**
     * These strings are the intent's extra keys. Whatever reads them must use the same text.
     */
    const val EXTRA_FRAGMENT = "com.allevan.android.goevent.gcframework.extra.FRAGMENT"
    const val EXTRA_FRAGMENT_ARGS = "com.allevan.android.goevent.gcframework.extra.FRAGMENT_ARGS"
    const val EXTRA_PRESENT_AS_MODAL = "com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL"
    const val EXTRA_BLUR_BACKGROUND = "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND"

    /** A screen to show: the fragment's class and its arguments. */
    class Request(@JvmField val fragmentClass: Class<out Fragment>, @JvmField val args: Bundle?)

    /** An intent showing [fragmentClass] alone, in its own activity. */
    @JvmStatic
    fun createIntent(context: Context?, fragmentClass: Class<out Fragment>, args: Bundle?): Intent =
        Intent(context, GOOneFragmentActivity::class.java)
            .putExtra(EXTRA_FRAGMENT, fragmentClass.name)
            .putExtra(EXTRA_FRAGMENT_ARGS, args)

    /** An intent showing [screenClass]: an activity of the app, or a fragment alone. */
    @JvmStatic
    fun createIntent(context: Context, screenClass: Class<*>): Intent =
        if (Activity::class.java.isAssignableFrom(screenClass)) {
            /**
             * An activity class is started directly. Any other class is taken to be a fragment.
             */
            Intent(context, screenClass)
        } else {
            // The cast is unchecked, so a class that is neither an Activity nor a Fragment is not
            // caught here.
            @Suppress("UNCHECKED_CAST")
            createIntent(context, screenClass as Class<out Fragment>, null)
        }

    /**
     * An intent showing [fragmentClass] as a modal over the current screen, which it dims.
     */
    @JvmStatic
    fun createModalIntent(context: Context?, fragmentClass: Class<out Fragment>, args: Bundle?): Intent =
        Intent(context, GOBlurModalActivity::class.java)
            .putExtra(EXTRA_FRAGMENT, fragmentClass.name)
            .putExtra(EXTRA_FRAGMENT_ARGS, args)
            .putExtra(EXTRA_PRESENT_AS_MODAL, true)
            .putExtra(EXTRA_BLUR_BACKGROUND, true)

    /** The screen of a feature path, or null for a feature the app does not have. */
    @JvmStatic
    fun buildRequest(context: Context, path: String): Request? {
        // Leading and trailing slashes are dropped, so "/url/100001/" gives ["url", "100001"]. An
        // empty path gives [""], so parts[0] always exists.
        val parts = path.trim('/').split("/")
        // The first segment picks the feature. Only "url" and PT paths read later segments.
        // isAvailable and getDefaultFeature run this too, so a null here hides a menu item.
        return when (parts[0]) {
            // A web page whose address is a text: "url/<text id>"
            "url" -> parts.getOrNull(1)?.toIntOrNull()?.let { textId ->
                val url = TextManager.getInstance(context).getString(textId)
                // An empty text gives no screen, as does a missing or non-numeric id such as
                // "url/abc".
                if (url.isEmpty()) null
                else Request(WebContentFragment::class.java, Bundle().apply { putString(WebContentFragment.ARGS_URL, url) })
            }
            "discover" -> Request(DiscoverFragment::class.java, null)
            "shows" -> Request(ShowScheduleFragment::class.java, null)
            "artists" -> if (SectionsConfig.isEnabled(context, SectionsConfig.Artists)) Request(ArtistListFragment::class.java, null) else null
            // The signed-in Showclix member's tickets: no screen for them while signed out
            "tickets" -> if (FavoritesManager.getInstance(context).isConnected) Request(TicketsFragment::class.java, null) else null
            // Food and drink ordering, from the festival's Square locations
            "ordering" -> Request(OrderingVendorFragment::class.java, null)
            // The festival playlist (config "playlist_url") in the audio player
            "playlist" -> AppConfig.getInstance(context).getString("playlist_url").takeUnless { it.isNullOrEmpty() }?.let { url ->
                Request(AudioFragment::class.java, Bundle().apply {
                    // The audio type is derived from the playlist URL itself. A null or empty
                    // "playlist_url" gives no screen.
                    putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioSourceTypes.fromUrl(url))
                    putString("com.allevan.android.goevent.args.AUDIO_URL", url)
                })
            }
            // A PT platform screen: "<PT path type>/<param>/...", hosted by the patron page
            else -> if (PTGOFactory.from(context).hasPathType(parts[0])) {
                // bundleOf only accepts known types, so the params are copied into an ArrayList.
                // "<type>/a/b" gives feature "<type>" and params ["a", "b"].
                Request(PatronFragment::class.java, bundleOf("feature" to parts[0], "params" to ArrayList(parts.drop(1))))
            } else null
        }
    }

    /** Whether the app has a screen for [feature] (a left menu item). */
    @JvmStatic
    fun isAvailable(context: Context?, feature: String): Boolean = context != null && buildRequest(context, feature) != null

    /** The feature shown on start: the first left menu item the app has a screen for. */
    @JvmStatic
    fun getDefaultFeature(context: Context): String? =
        MultiProjectManager.getLeftMenuItems().split(",").firstOrNull { isAvailable(context, it) }

    /** An intent showing the feature of [path] alone, or null for a feature the app does not have. */
    @JvmStatic
    fun createFragmentIntent(context: Context, path: String): Intent? =
        buildRequest(context, path)?.let { createIntent(context, it.fragmentClass, it.args) }
}
