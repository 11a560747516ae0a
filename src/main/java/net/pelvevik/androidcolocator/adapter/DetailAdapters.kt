package net.pelvevik.androidcolocator.adapter

import android.os.Bundle
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.databinding.DetailsLinkItemBinding
import net.pelvevik.androidcolocator.databinding.DetailsShowItemBinding
import net.pelvevik.androidcolocator.favorite.FavoriteEntry
import net.pelvevik.androidcolocator.listener.FallbackIntentListener
import net.pelvevik.androidcolocator.listener.LinksListener
import net.pelvevik.androidcolocator.listener.ShowsListener
import net.pelvevik.androidcolocator.listener.SpeakersListener
import net.pelvevik.androidcolocator.model.LinkItem
import net.pelvevik.androidcolocator.model.Performance
import net.pelvevik.androidcolocator.model.Show
import net.pelvevik.androidcolocator.navigation.DetailViewConfiguration
import net.pelvevik.androidcolocator.venues.VenuesFragment

/** The tags of an object, by name. */
class TagsAdapter : BindingAdapter<String>(R.layout.details_tag_item) {
    /**
     * The layout's root must be a TextView, or the cast throws.
     */
    override fun bind(binding: ViewDataBinding, item: String) {
        (binding.root as TextView).text = item
    }
}

/**
 * The shows of an object: day, hours and venue. A tap on a show picks its venue (its shows are
 * highlighted); a tap on the venue opens the venue's shows. The rows start no intents of their own,
 * so none goes to [fallbackIntentListener].
 */
class ShowsAdapter(private val listener: ShowsListener, fallbackIntentListener: FallbackIntentListener) :
    BindingAdapter<Show>(R.layout.details_show_item) {

    /**
     * Null highlights no row.
     */
    private var selectedVenueId: Int? = null

    fun selectVenue(venueId: Int?) {
        selectedVenueId = venueId
        // All rows rebind, so the rows of both the old and the new venue change.
        notifyDataSetChanged()
    }

    override fun bind(binding: ViewDataBinding, item: Show) {
        binding as DetailsShowItemBinding
        binding.date.text = item.dateText
        binding.venue.text = item.venueTitle
        // Set on every bind, false included, so a reused row does not keep an old highlight.
        binding.root.isSelected = item.venueId == selectedVenueId
        binding.root.setOnClickListener { listener.onVenueSelected(item.venueId) }
        binding.venue.setOnClickListener {
            val args = Bundle()
            args.putInt(VenuesFragment.VENUE_ID_EXTRA, item.venueId)
            args.putBoolean(VenuesFragment.HAS_DATA_EXTRA, true)
            listener.onStartFragment(DetailViewConfiguration.getDetailClassForType(4), args)
        }
    }
}

/** The artists performing in an event; a tap opens the artist's screen. */
class SpeakersAdapter(private val listener: SpeakersListener) : BindingAdapter<Performance>(R.layout.details_event_speakers_item) {
    override fun bind(binding: ViewDataBinding, item: Performance) {
        (binding.root as TextView).text = item.artist?.title
        binding.root.setOnClickListener {
            val args = Bundle()
            // The id is -1 when the performance has no artist.
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", item.artist?.id ?: -1)
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 2)
            listener.onStartFragment(DetailViewConfiguration.getDetailClassForType(2), args)
        }
    }
}

/** Links; a tap opens the link. */
class LinkAdapter(private val listener: LinksListener) : BindingAdapter<LinkItem>(R.layout.details_link_item) {
    override fun bind(binding: ViewDataBinding, item: LinkItem) {
        (binding as DetailsLinkItemBinding).setItem(item)
        // Each row's own context goes to the listener.
        binding.root.setOnClickListener { listener.onLinkClicked(it.context, item) }
    }
}

/** The friends who made the object one of their favourites. */
class FriendsAdapter : BindingAdapter<FavoriteEntry>(R.layout.detail_friend_item) {
    override fun bind(binding: ViewDataBinding, item: FavoriteEntry) {
        (binding.root as TextView).text = item.name
    }
}
