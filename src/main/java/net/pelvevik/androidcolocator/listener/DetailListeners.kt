package net.pelvevik.androidcolocator.listener

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allevan.android.goevent.goframework.GOBaseFragment
import net.pelvevik.androidcolocator.model.Event
import net.pelvevik.androidcolocator.model.LinkItem

/** What a detail screen does when its event is made a favourite, asks for its dialog or is shared. */
interface EventActionListener {
    fun onFavoriteChanged(value: Boolean)
    /**
     * The event may be null.
     */
    fun onDialogRequested(context: Context, eventDetailsItem: Event?)
    fun onShareRequested(context: Context, eventDetailsItem: Event?)
}

/** Starts an intent that a list could not handle itself. */
interface FallbackIntentListener {
    /**
     * May be called with null.
     */
    fun onIntent(intent: Intent?)
}

/** Opens a link tapped in a detail screen. */
interface LinksListener {
    fun onLinkClicked(context: Context, item: LinkItem)
}

/** Opens a listening link, or starts the intent of a music app. */
interface ListenListener : LinksListener {
    fun onStartIntent(intent: Intent)
}

/** What the shows of a detail screen ask of it: another screen, an intent, a venue picked. */
interface ShowsListener {
    /**
     * Unlike SpeakersListener, args is never null here.
     */
    fun onStartFragment(fragmentClass: Class<out GOBaseFragment>, args: Bundle)
    fun onStartIntent(intent: Intent)
    /**
     * Null when no venue is picked.
     */
    fun onVenueSelected(venueId: Int?)
}

/** Opens the screen of a speaker or artist tapped in a detail screen. */
interface SpeakersListener {
    /**
     * args may be null here.
     */
    fun onStartFragment(fragmentClass: Class<out GOBaseFragment>, args: Bundle?)
}
