/*
 * Shows one event's detail screen from the local database. The event row is loaded in onCreate
 * from the id in the fragment arguments. Its shows, artists and favorites are loaded in
 * onCreateView and handed to a data-bound layout. The layout's recyclers get adapters whose
 * listener fields open fragments, activities and links for this fragment, and the event listener
 * drives the favorite icon, the detail dialog and sharing. Every query is synchronous on the
 * calling thread, and each cursor is closed once read.
 */
package net.pelvevik.androidcolocator.events

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.adapter.BindingAdapter
import net.pelvevik.androidcolocator.adapter.FriendsAdapter
import net.pelvevik.androidcolocator.adapter.LinkAdapter
import net.pelvevik.androidcolocator.adapter.ShowsAdapter
import net.pelvevik.androidcolocator.adapter.SpeakersAdapter
import net.pelvevik.androidcolocator.adapter.TagsAdapter
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.config.DetailMode
import net.pelvevik.androidcolocator.config.DetailSettings
import net.pelvevik.androidcolocator.databinding.EventDetailsViewBinding
import net.pelvevik.androidcolocator.db.CursorHelper
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.dialog.EventDialogBuilder
import net.pelvevik.androidcolocator.listener.EventActionListener
import net.pelvevik.androidcolocator.listener.FallbackIntentListener
import net.pelvevik.androidcolocator.listener.LinksListener
import net.pelvevik.androidcolocator.listener.ListenListener
import net.pelvevik.androidcolocator.listener.ShowsListener
import net.pelvevik.androidcolocator.listener.SpeakersListener
import net.pelvevik.androidcolocator.model.Event
import net.pelvevik.androidcolocator.favorite.FavoriteEntry
import net.pelvevik.androidcolocator.model.LinkItem
import net.pelvevik.androidcolocator.model.Performance
import net.pelvevik.androidcolocator.model.Show
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.bindings.setDetailFavoriteIconState
import net.pelvevik.androidcolocator.bindings.LinkHandler
import net.pelvevik.androidcolocator.share.ShareContentBuilder
import java.util.ArrayList
import java.util.Locale

class EventDetailFragment : GOBaseFragment() {

    /**
     * The id and title are both taken from the event loaded in onCreate, so this metric is only
     * meaningful after onCreate has run.
     */
    override fun getViewMetric(): ViewMetric {
        return ViewMetric.screenView(event?.id.toString(), event?.title.toString())
    }

    /**
     * Loaded once in onCreate; null when the id is missing or no Events row matches, in which case
     * the screen still inflates with an empty event.
     */
    private var event: Event? = null
    private var showsAdapter: ShowsAdapter? = null
    /**
     * Kept from the binding so eventActionListener can update the favorite icon after
     * onCreateView; null until then.
     */
    private var headerImage: ImageView? = null

    private val logTag = "ArtistDetailFragment"
    /**
     * The id comes from the arguments and is reused by every loader; it stays noId (-1) when the
     * argument is absent, so the queries then match no rows.
     */
    private var eventId = 0
    private val noId = -1

    /**
     * Object type 0 filters shows and favorites and is passed to sharing; it matches the default
     * object type that EventsProvider returns.
     */
    private val objectType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt returns noId when the key is missing, and the elvis covers a null arguments
        // bundle.
        eventId = arguments?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", noId) ?: noId
        // The event is only loaded while attached to an activity, because the loader needs a
        // Context for the database.
        activity?.let { event = loadEvent(it, eventId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Bound to the layout's own parent but not attached (false), as the fragment manager adds
        // the root itself.
        val binding = DataBindingUtil.inflate<EventDetailsViewBinding>(inflater, R.layout.event_details_view, container, false)
        binding.configEnabled = AppConfig.getInstance(context).getBoolean("feature_fav_share")

        headerImage = binding.headerImage
        // Adapters are attached to the recyclers before the event, shows and artists are set on
        // the binding.
        bindRecyclers(binding)

        binding.event = event
        binding.listener = eventActionListener

        activity?.let {
            binding.shows = loadShows(it, eventId)
            binding.artists = loadArtists(it, eventId)
            binding.favorites = loadFavorites(it, eventId)
        }
        // The layout is told whether the configured detail kind is the artist-event kind; an
        // identity check is used because the kinds are enum-like constants.
        binding.artistEvent = DetailMode.Kind.ArtistEvent === DetailSettings.kind

        binding.event?.description?.let {
            // API 24 and up take an explicit HTML mode; older releases only have the
            // single-argument form.
            val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(it)
            }
            binding.descriptionTextView.text = LinkHandler().linkifySpans(requireContext(), spanned)
        } ?: run {
            // Runs only when the event or its description is null, so no empty description block
            // is shown.
            binding.descriptionTextView.visibility = View.GONE
        }

        context?.let {
            // Without an event (eventId -1, say) the title is the text "null", as in getViewMetric.
            GOAnalyticsManager.from(it).trackEvent(ViewMetric.detailView(event?.id.toString(), event?.title.toString(), null))
        }

        return binding.root
    }

    private fun bindRecyclers(binding: EventDetailsViewBinding) {
        setupRecycler(binding.tagsRecycler, TagsAdapter())

        // Kept in a field so showsListener can forward venue selection to this same adapter.
        showsAdapter = ShowsAdapter(listener = showsListener, fallbackIntentListener = fallbackIntentListener)
        setupRecycler(binding.showsRecycler, showsAdapter)

        setupRecycler(binding.speakersRecycler, SpeakersAdapter(listener = speakersListener))

        setupRecycler(binding.listenRecycler, LinkAdapter(listener = listenListener))
        setupRecycler(binding.linksRecycler, LinkAdapter(listener = linksListener))
        setupHorizontalRecycler(binding.friendsRecycler)
    }

    /**
     * Joins Shows to Venues for this object id and type, then builds one Show per row. A row is
     * kept only if its ShowId is above 0 and RefDate parses, so a null cursor or no match gives an
     * empty list.
     */
    private fun loadShows(context: Context, objectId: Int): List<Show> {
        val shows = ArrayList<Show>()

        // Only shows whose venue has a title and that have a start date are returned.
        // Shows.object_type is objectType (0), the provider's default object type.
        val sql = String.format(
            Locale.US,
            """SELECT DISTINCT Shows._id            AS ShowId, Shows.ref_date       AS RefDate, Shows.date_start     AS ShowDateStart, Shows.time_start     AS ShowTimeStart, Shows.date_end       AS ShowDateEnd, Shows.time_end       AS ShowTimeEnd, Venues.title          AS VenueTitle, Shows.link_ticket    AS ShowLinkTicket, Shows.price          AS ShowPrice, Shows.livestream_url AS LivestreamUrl, Venues._id           AS VenueId, Venues.subtitle      AS VenueSubtitle, Venues.gps_latitude  AS Latitude, Venues.gps_longitude AS Longitude, Venues.pin_image     AS PinImage, Venues.pin_color     AS PinColor, Venues.is_rateable   AS Rateable, Shows.tags           AS Tags FROM Shows, Venues WHERE Shows.object_id = %1${'$'}d AND Shows.object_type = %2${'$'}d AND Shows.venue_id = Venues._id AND Venues.title IS NOT NULL AND Shows.date_start IS NOT NULL ORDER BY Shows.sort_order, Shows.date_start, Shows.time_start ASC""",
            objectId,
            objectType
        )

        val cursor = QueryHelper.query(GOSQLiteProvider.getInstance(context).getDatabase(), sql)
        cursor?.let {
            while (it.moveToNext()) {
                val showId = CursorHelper.getInt(it, "ShowId")
                val refDate = CursorHelper.getDate(it, "RefDate")

                if (showId > 0 && refDate != null) {
                    shows.add(Show(it, showId, context))
                }
            }
            it.close()
        }

        return shows
    }

    /**
     * Joins Shows, Performances and Artists for this object id and returns one Performance per
     * distinct artist title, keeping the first row met in the query's order. After formatting, %%
     * becomes %, so TitleOrder drops a leading "the " for sorting, e.g. "The Cure" sorts as
     * "cure". Artists without a sort_order come after those with one, and performances without a
     * start time come after timed ones on the same date.
     */
    private fun loadArtists(context: Context, objectId: Int): List<Performance> {
        val allArtists = ArrayList<Performance>()

        val sql = String.format(
            Locale.US,
            """SELECT DISTINCT Artists._id        AS Id, Artists.title       AS Title, Artists.subtitle   AS Subtitle, Artists.photo_suffix   AS PhotoSuffix, Artists.tags       AS Tags, 2                   AS TagType, Performances.date_start AS DateStart, Performances.time_start AS TimeStart, Performances.date_end   AS DateEnd, Performances.time_end   AS TimeEnd, CASE WHEN LOWER(Artists.title) LIKE 'the %%' THEN REPLACE(LOWER(Artists.title), 'the ', '') ELSE LOWER(Artists.title) END AS TitleOrder FROM Shows, Performances, Artists WHERE Shows.object_id = %1${'$'}d AND Performances.show_id = Shows._id AND Artists._id = Performances.artist_id ORDER BY Artists.sort_order IS NULL, Artists.sort_order, Performances.date_start, Performances.time_start IS NULL, Performances.time_start, TitleOrder COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC""",
            objectId
        )

        val cursor = QueryHelper.query(GOSQLiteProvider.getInstance(context).getDatabase(), sql)
        cursor?.let {
            while (it.moveToNext()) {
                val artist = Performance(it, context)
                if (!containsArtist(allArtists, artist)) {
                    allArtists.add(artist)
                }
            }
            it.close()
        }

        return allArtists
    }

    /**
     * Compares by artist title only, so two performances of the same artist collapse to one; two
     * null titles also count as equal.
     */
    private fun containsArtist(items: ArrayList<Performance>, performance: Performance): Boolean {
        if (items.isEmpty()) {
            return false
        }

        for (item in items) {
            if (item.artist?.title == performance.artist?.title) {
                return true
            }
        }

        return false
    }

    /**
     * Reads only the first row for the id; since _id is matched exactly there is at most one.
     */
    private fun loadEvent(context: Context, objectId: Int): Event? {
        var event: Event? = null

        val sql = String.format(
            Locale.US,
            """SELECT Events._id             AS Id, Events.title            AS Title, Events.subtitle        AS Subtitle, Events.photo_credit    AS PhotoCredit, Events.photo_credit2    AS PhotoCredit2, Events.photo_suffix   AS PhotoSuffix, Events.photo_suffix2  AS PhotoSuffix2, Events.description        AS Description, Events.link1            AS Link1, Events.link2            AS Link2, Events.link3            AS Link3, Events.link4            AS Link4, Events.link5            AS Link5, Events.link6            AS Link6, Events.generic1        AS Generic1, Events.generic2        AS Generic2, Events.generic3        AS Generic3, Events.generic4        AS Generic4, Events.generic5        AS Generic5, Events.generic6        AS Generic6, Events.tags         AS Tags FROM Events WHERE Events._id = %1${'$'}d""",
            objectId
        )

        val cursor = QueryHelper.query(GOSQLiteProvider.getInstance(context).getDatabase(), sql)
        cursor?.let {
            if (it.moveToFirst()) {
                event = Event(it, context)
            }
            it.close()
        }

        return event
    }

    /**
     * Copies the manager's entries into a new list, or returns null when the manager has none, so
     * the binding can tell "no favorites" apart from an empty list.
     */
    private fun loadFavorites(context: Context, objectId: Int): List<FavoriteEntry>? {
        val entriesList = GOFavoriteManager.getInstance(context).getFavoriteEntries(objectType, objectId)
        var favsList: List<FavoriteEntry>? = null

        entriesList?.let {
            favsList = ArrayList(it)
        } ?: run {
            favsList = null
        }

        return favsList
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The friends row scrolls sideways and is marked fixed-size, unlike the vertical lists.
     */
    private fun setupHorizontalRecycler(recyclerView: RecyclerView) {
        recyclerView.adapter = FriendsAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
    }

    /**
     * A null adapter leaves the recycler without one, but it still gets the vertical layout.
     * Nested scrolling is off, so these lists do not take part in nested scrolling with the outer
     * view, and their size may change with their content.
     */
    private fun setupRecycler(recyclerView: RecyclerView, adapter: BindingAdapter<*>?) {
        adapter?.let { recyclerView.adapter  = it }

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(false)
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Listener fields are initialised when the fragment is constructed, so they already exist when
     * bindRecyclers hands them to adapters.
     */
    private val linksListener = object : LinksListener {
        override fun onLinkClicked(context: Context, item: LinkItem) {
            // The link-opened metric is only sent when the event has a title; the link opens
            // either way.
            event?.title?.let { showTitle ->
                GOAnalyticsManager.from(context).trackEvent(ViewMetric.linkOpened(null, item.url, showTitle))
            }
            LinkHandler().openLinkInFragment(context, this@EventDetailFragment, item.url)
        }
    }

    private val listenListener = object : ListenListener {
        override fun onStartIntent(intent: Intent) {
            startActivity(intent)
        }
        // Unlike linksListener, opening a listen link sends no analytics metric.
        override fun onLinkClicked(context: Context, item: LinkItem) {
            LinkHandler().openLinkInFragment(context, this@EventDetailFragment, item.url)
        }
    }

    private val speakersListener = object : SpeakersListener {
        override fun onStartFragment(fragmentClass: Class<out GOBaseFragment>, args: Bundle?) {
            startFragment(this@EventDetailFragment, fragmentClass, args)
        }
    }

    private val showsListener = object : ShowsListener {
        override fun onStartFragment(fragmentClass: Class<out GOBaseFragment>, args: Bundle) {
            startFragment(this@EventDetailFragment, fragmentClass, args)
        }
        override fun onStartIntent(intent: Intent) {
            startActivity(intent)
        }
        override fun onVenueSelected(venueId: Int?) {
            // Selection state lives in the shows adapter; a null venue id is passed through as is.
            showsAdapter?.selectVenue(venueId)
        }
    }

    private val eventActionListener = object : EventActionListener {
        override fun onFavoriteChanged(value: Boolean) {
            // Does nothing if called before onCreateView has set headerImage.
            headerImage?.let { setDetailFavoriteIconState(it, value) }
        }
        override fun onDialogRequested(context: Context, eventDetailsItem: Event?) {
            // A null event is ignored, so no dialog is built for a screen whose event failed to
            // load.
            if (eventDetailsItem == null) return

            val dialogBuilder = EventDialogBuilder(eventDetailsItem)
            dialogBuilder.setTitle(eventDetailsItem.title)
            activity?.let {
                // The dialog needs both the calling context and the host activity; without an
                // activity nothing is shown.
                val dialog = dialogBuilder.build(context, it).create(activity)
                dialog.show()
            }
        }
        override fun onShareRequested(context: Context, eventDetailsItem: Event?) {
            if (eventDetailsItem == null) return
            activity?.let {
                // A missing title or subtitle is shared as an empty string rather than null.
                ShareContentBuilder(objectType, eventDetailsItem.id, eventDetailsItem.title ?: "", eventDetailsItem.subtitle ?: "", "")
                    .createShareAction(context, it).show(it)
            }
        }
    }

    private val fallbackIntentListener = object : FallbackIntentListener {
        // Only a non-null intent starts an activity; for null, nothing else happens.
        override fun onIntent(intent: Intent?) {
            if (intent != null) {
                startActivity(intent)
            } else {
                logTag
            }
        }
    }
}
