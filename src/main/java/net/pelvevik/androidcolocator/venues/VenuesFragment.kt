/*
 * Lists the shows held at one venue, with a rating row for the venue above them and a toolbar
 * action that opens the venue on a map. Arguments carry the venue id and any tag filters. onCreate
 * builds a VenuesProvider for that venue with a fixed sort order, and createLoader picks a tag
 * loader from the arguments. When HAS_DATA_EXTRA is set, onContentReady starts the provider, and
 * onDataLoaded then builds the map intent, fills the rating row and refreshes the adapter.
 * Favorites changes only redraw the list, while sort-order changes and reload run the query again.
 */
package net.pelvevik.androidcolocator.venues

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.gcframework.widget.GCToolbar
import com.allevan.android.goevent.goframework.ProviderListFragment
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.DataProvider
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.data.ResultRow
import net.pelvevik.androidcolocator.databinding.DetailsRateListItemBinding
import net.pelvevik.androidcolocator.listing.ListBinder
import net.pelvevik.androidcolocator.loading.ItemLoader
import net.pelvevik.androidcolocator.loading.Loadable
import net.pelvevik.androidcolocator.map.VenueMapFragment
import net.pelvevik.androidcolocator.map.model.VenueInfo
import net.pelvevik.androidcolocator.mapdata.MapDataManager
import net.pelvevik.androidcolocator.navigation.DetailViewConfiguration
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.tagfilter.TagFilterLoader
import net.pelvevik.androidcolocator.tagrestriction.RestrictedTagLoader

class VenuesFragment : ProviderListFragment(), AdapterView.OnItemClickListener, GCToolbar.Listener, GOFavoriteManager.FavoritesObserver, DataProvider.ProviderListener {

    /**
     * Read from VENUE_ID_EXTRA in onCreate and -1 when that argument is absent; it feeds both the
     * provider query and the map lookup.
     */
    private var venueId: Int = 0
    private var toolbar: GCToolbar? = null
    private var rateRow: DetailsRateListItemBinding? = null
    /**
     * Set only in onDataLoaded, when a map or usable coordinates exist and locating is not hidden;
     * while it is null the locate action stays hidden and a tap on it does nothing.
     */
    private var mapIntent: Intent? = null
    private var hideLocateOnMap: Boolean = false
    /**
     * Handler() binds to the looper of the thread that builds the fragment; uiHandler carries
     * favorites redraws there, and adapterHandler is handed to VenuesAdapter.
     */
    private val uiHandler = Handler()
    private val adapterHandler = Handler()

    /**
     * On the first load it builds a VenuesAdapter, or none when there is no context or no data,
     * and hands it to setListData. Later loads keep that adapter, swap its rows and call
     * updateListData instead. reload and onSortOrderChanged set the adapter to null to force the
     * first path.
     */
    private fun updateAdapter(data: ArrayList<ResultRow>?) {
        val current = adapter
        if (current == null) {
            adapter = if (context == null || data == null) null else VenuesAdapter(context!!, data, adapterHandler)
            setListData(this.view, data, adapter, null)

        } else {
            val arrayAdapter = current as? VenuesAdapter
            // Clearing before addAll replaces the rows instead of appending to them, and with null
            // data the list ends up empty.
            arrayAdapter?.clear()
            if (data != null) {
                (adapter as? VenuesAdapter)?.addAll(data)
            }
            adapter?.notifyDataSetChanged()
            updateListData(this.view, data, null)
        }
    }

    override fun reload() {
        // Without an adapter, the next onDataLoaded builds a fresh one instead of merging into the
        // old rows.
        adapter = null
        provider.run()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onDestroy removes this same observer again.
        context?.let { GOFavoriteManager.getInstance(it).addObserver(this) }

        arguments?.apply {
            venueId = getInt(VENUE_ID_EXTRA, -1)

            hideLocateOnMap = getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false)
        }
        activity?.let {
            provider = VenuesProvider(it, this,
                    venueId)

            // The sort order carries the ORDER BY prefix and both section factories of this
            // package.
            provider.setSortOrder(GOSortOrderView.SortOrder(50900,
                    50908, "ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,",
                    DateSortFactory, DateTimeSortFactory))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // configureToolbar adds the locate item, which onDataLoaded later shows or hides.
        toolbar = GCToolbar(activity, this).also { it.attachTo(view) }

        // The venue's rating row sits above its shows.
        (view as? ViewGroup)?.let {
            // Inserting at childCount - 1 places the row before the current last child: with 3
            // children it lands at index 2, not at the end.
            rateRow = DataBindingUtil.inflate<DetailsRateListItemBinding>(inflater, R.layout.details_rate_list_item, it, false)
                .also { row -> it.addView(row.root, it.childCount - 1) }
        }

        return view
    }

    /**
     * The locate action is only reworked for a non-empty result, but the adapter is updated for
     * every result, null included.
     */
    override fun onDataLoaded(data: ArrayList<ResultRow>?) {
        if (data != null && data.size > 0) {
            val arguments = Bundle()

            // A configured map takes precedence over raw coordinates and focuses this venue on
            // that map by id.
            val mapInfo = MapDataManager.getInstance(context).getMapForVenue(venueId)
            if (mapInfo == null) {
                // No map for this venue: fall back to the coordinates of the first row carrying venue details
                var firstRow: ResultRow? = null
                var index = 0
                // The do-while reads data[0] before its first test, which the size check above
                // makes valid; it stops at the first element that is a ResultRow or at the end of
                // the list.
                do {
                    val item = data[index]
                    if (item is ResultRow) {
                        firstRow = item
                    }
                    index++
                } while (firstRow == null && index < data.size)

                firstRow?.apply {
                    val latitude = getDouble("Latitude")
                    val longitude = getDouble("Longitude")

                    // A value of exactly 0.0 on either axis counts as missing, so latitude 0.0
                    // with longitude 10.5 adds no venue info.
                    if (latitude != 0.0 && longitude != 0.0) {
                        val info = venueInfo(this)
                        arguments.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", info)
                    }
                }
            } else {
                arguments.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", mapInfo.getMapId())
                arguments.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", venueId)
            }

            // With neither a map nor usable coordinates, arguments stays empty and no intent is
            // built.
            if (!hideLocateOnMap && arguments.size() > 0) {
                mapIntent = FeatureHelper.createIntent(context, VenueMapFragment::class.java, arguments)
            }

            toolbar?.apply {
                findViewById<View>(R.id.action_bar_locate)?.apply {
                    // GONE rather than INVISIBLE, so the hidden action takes no room in the
                    // toolbar.
                    visibility = if (mapIntent == null) View.GONE else View.VISIBLE
                }
            }
            toolbar?.refresh()
        }

        // The first row tells the venue, which the rating row rates.
        data?.firstOrNull()?.let { rateRow?.setItem(venueInfo(it)) }

        updateAdapter(data)
    }

    /** The venue as a row of its shows tells it. Rateable is stored as an int, and only 1 counts as true. */
    private fun venueInfo(row: ResultRow) = with(row) {
        // venueId here is the fragment's argument rather than a column, so the info always names
        // the venue the fragment was opened for.
        VenueInfo(getDouble("Latitude"), getDouble("Longitude"), venueId, getString("VenueTitle"), getString("VenueSubtitle"),
                getString("PhotoSuffix"), getString("PinImage"), getString("PinColor"), getInt("Rateable") == 1)
    }

    override fun onDataLoadedWithError() {
        // An error empties the list: existing rows are cleared, and if there is no adapter yet
        // none is created.
        updateAdapter(null)
    }

    override fun onDestroy() {
        super.onDestroy()

        context?.let { GOFavoriteManager.getInstance(it).removeObserver(this) }
        provider.removeListener(this)
        provider = null
    }

    /**
     * Opens the detail screen chosen by the row's ObjectType and passes it the row's ObjectId and
     * type; taps on disabled positions are ignored.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter?.let {
            if (it.isEnabled(position)) {
                (it.getItem(position) as ResultRow?)?.apply {
                    val type = getInt("ObjectType")
                    val details = Bundle()
                    details.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", getInt("ObjectId"))
                    details.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type)

                    startFragment(this@VenuesFragment, DetailViewConfiguration.getDetailClassForType(type), details)
                }
            }
        }
    }

    override fun createLoader(context: Context, listener: ItemLoader.LoadListener): ItemLoader {
        // RESTRICTED_TAG_IDS takes priority. With EXCLUDE_TAG_IDS the loader gets both the filter
        // and the exclude arrays; otherwise it gets only the filter array, which is null when
        // there are no arguments.
        val args = arguments
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return RestrictedTagLoader(context, listener,
                    args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 1, 51301)
        } else if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            return TagFilterLoader(context, listener,
                    args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
                    args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
                    1, 51301)
        } else {
            return TagFilterLoader(context, listener,
                    args?.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
                    1, 51301)
        }
    }

    override fun onContentReady(loadable: Loadable, view: View?) {
        super.onContentReady(loadable, view)

        setLoaderContent(view, loadable as ItemLoader, adapter, false)

        // With HAS_DATA_EXTRA true the provider runs and rows arrive through onDataLoaded;
        // otherwise the toolbar is added and the content is set at once without a query.
        if (arguments?.getBoolean(HAS_DATA_EXTRA) == true && activity != null) {
            provider.run()
        } else {
            toolbar?.addTo(this.view as ViewGroup?)
            setContent(this.view, null as Any?, null as ListBinder?, true)
        }
    }

    override fun onFavoritesChanged(changed: Boolean) {
        // The redraw is posted to uiHandler so the adapter is notified on the handler's thread;
        // the rows are not reloaded.
        uiHandler.post {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun configureToolbar(toolbar: GCToolbar) {
        toolbar.addItem("gd_action_bar_locate", R.id.action_bar_locate, TextManager.getInstance(context).getString(100600))
    }

    override fun onToolbarItemClick(view: View, itemId: Int) {
        if (itemId == R.id.action_bar_locate) {
            // With no intent, the tap does nothing.
            mapIntent?.let { startActivity(it) }
        }
    }

    override fun onSortOrderChanged(sortOrder: GOSortOrderView.SortOrder?) {
        // Dropping the adapter first makes the reordered rows arrive as a new adapter through
        // setListData instead of being merged into the old one.
        adapter = null

        provider.setSortOrder(sortOrder)
        provider.run()
    }

    override fun getSortOrders(context: Context?): Array<GOSortOrderView.SortOrder?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        /**
         * Argument keys read in onCreate and onContentReady.
         */
        val VENUE_ID_EXTRA = "com.allevan.android.goevent.extra.VENUE_ID"
        val HAS_DATA_EXTRA = "com.allevan.android.goevent.extra.HAS_DATA"
    }
}
