package net.pelvevik.androidcolocator.navigation

import com.allevan.android.goevent.goframework.GOBaseFragment
import net.pelvevik.androidcolocator.artistlist.ArtistDetailFragment
import net.pelvevik.androidcolocator.events.EventDetailFragment
import net.pelvevik.androidcolocator.venues.VenuesFragment

/**
 * The screen that shows one object of the festival, by its object type: an event (0), an artist
 * (2) or a venue (4).
 */
object DetailViewConfiguration {

    /**
     * Throws for every type but 0, 2 and 4, so callers with any other object type must not call
     * this.
     */
    @JvmStatic
    fun getDetailClassForType(type: Int): Class<out GOBaseFragment> = when (type) {
        0 -> EventDetailFragment::class.java
        2 -> ArtistDetailFragment::class.java
        4 -> VenuesFragment::class.java
        else -> throw IllegalArgumentException("No detail screen for object type $type")
    }
}
