/*
 * Lays out the entries a DiscoverProvider produces in a plain vertical LinearLayout. onViewCreated
 * creates the provider with this fragment as its callback and runs it, and the list comes back
 * through deliver. deliver clears the layout and turns each entry into a view: an item becomes an
 * image-and-text cell, the main header becomes a config-driven title that may carry a link, any
 * other header becomes a plain title, and a spacer becomes a gap. Entries of any other kind are
 * dropped. Subclasses change the section through sectionType, createProvider, the two wide-image
 * flags and the header config keys.
 */
package com.allevan.android.goevent.modules.base.discover

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.LinkHandler
import net.pelvevik.androidcolocator.items.DiscoverItem
import net.pelvevik.androidcolocator.items.HeaderItem
import net.pelvevik.androidcolocator.items.ListEntry
import net.pelvevik.androidcolocator.navigation.DetailViewConfiguration
import net.pelvevik.androidcolocator.venues.VenuesFragment

/**
 * One section of the Discover screen: its provider builds the entries (headers, day headers,
 * cells, spacer) from the festival data and this fragment lays them out; a cell opens its object.
 * This base shows the main section (events and artists, or the shows while the festival runs).
 */
open class DiscoverSectionFragment : GOBaseFragment(), DiscoverProvider.DiscoverCallback {

    enum class SectionType { Discover, Venues }

    open val sectionType: SectionType
        get() = SectionType.Discover

    /**
     * activity!! throws if the fragment is detached. It is reached from onViewCreated, while the
     * fragment is attached.
     */
    open fun createProvider(): DiscoverProvider = DiscoverProvider(activity!!, this)

    /** Object cells drawn across the whole width. */
    open val useWideImages: Boolean
        get() = AppConfig.getInstance(requireContext()).getBoolean("discover_use_wide_images")

    /** Headliner cells drawn across the whole width. */
    open val useWideHeadlinerImages: Boolean
        get() = AppConfig.getInstance(requireContext()).getBoolean("discover_use_wide_headliner_images")

    /** The config key of the link the section header opens. */
    open fun getHeaderLinkKey(): String = "discover_header_link"

    /** The config key that shows the section header. */
    open fun getHeaderVisibleKey(): String = "discover_header_visible"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            id = R.id.discover_entries
            orientation = LinearLayout.VERTICAL
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createProvider().run()
    }

    override fun deliver(data: ArrayList<ListEntry>, headerIndex: Int?) {
        // If the view is gone, or a subclass's root is not a LinearLayout, the delivered data is
        // ignored.
        val list = view as? LinearLayout ?: return
        // Clearing first makes a later delivery replace the earlier views instead of adding to
        // them.
        list.removeAllViews()
        data.forEach { entry -> createEntryView(list, entry)?.let { list.addView(it) } }
    }

    private fun createEntryView(parent: ViewGroup, entry: ListEntry): View? {
        val context = parent.context
        val config = AppConfig.getInstance(context)
        return when {
            entry is DiscoverItem -> createItemView(parent, entry)
            // The HEADER check comes before the general HeaderItem branch. Headers of any other
            // display type therefore fall through to the plain 16sp title.
            entry is HeaderItem && entry.displayType == ListEntry.HEADER -> {
                // Returning here ends createEntryView with null, so the header is left out
                // entirely while its visibility flag is off.
                if (!config.getBoolean(getHeaderVisibleKey())) return null
                // The header's title is the config key of its text in the user's language.
                text(parent, entry.title?.let { config.getString(it) }, 20f).apply {
                    val link = config.getString(getHeaderLinkKey())
                    // The header is clickable only when the link config value is non-empty.
                    if (!link.isNullOrEmpty()) {
                        setOnClickListener { LinkHandler().openLinkInGoFragment(context, this@DiscoverSectionFragment, link) }
                    }
                }
            }
            entry is HeaderItem -> text(parent, entry.title, 16f)
            // A spacer is an empty view 16dp high; at a density of 2.0 that is 32 pixels.
            entry.displayType == ListEntry.SPACER -> View(context).apply { minimumHeight = dp(16) }
            else -> null
        }
    }

    private fun createItemView(parent: ViewGroup, item: DiscoverItem): View {
        val context = parent.context
        // && binds tighter than ||, so a headliner is wide only under the headliner flag and a
        // plain item only under the image flag. Every other display type is never wide.
        val wide = item.displayType == ListEntry.HEADLINER && useWideHeadlinerImages || item.displayType == ListEntry.ITEM && useWideImages
        return LinearLayout(context).apply {
            orientation = if (wide) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            contentDescription = item.title
            val image = ImageView(context)
            // A wide cell has a full-width image 160dp tall stacked above the text. Otherwise the
            // image is a 64dp square beside the text.
            addView(image, if (wide) LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)) else LinearLayout.LayoutParams(dp(64), dp(64)))
            // A missing photo suffix is passed on as an empty string.
            GOImageManager.getInstance(context).loadThumbnail(image, item.objectType, item.objectId, item.photoSuffix ?: "")
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(text(this, item.title, 16f))
                (item.subtitle ?: item.info)?.let { addView(text(this, it, 14f)) }
            })
            // A click on any part of the cell opens the item.
            setOnClickListener { open(item) }
        }
    }

    /** Opens the item's own screen: the event, artist or venue. */
    private fun open(item: DiscoverItem) {
        val args = Bundle()
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", item.objectId)
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", item.objectType)
        // Object type 4 also gets the VenuesFragment id and has-data extras, besides the generic
        // id and type pair.
        if (item.objectType == 4) {
            args.putInt(VenuesFragment.VENUE_ID_EXTRA, item.objectId)
            args.putBoolean(VenuesFragment.HAS_DATA_EXTRA, true)
        }
        // The detail opens from the parent fragment when it is a GOBaseFragment, such as inside
        // DiscoverFragment, and otherwise from this fragment.
        val host = parentFragment as? GOBaseFragment ?: this
        host.startFragment(host, DetailViewConfiguration.getDetailClassForType(item.objectType), args)
    }

    private fun text(parent: ViewGroup, value: String?, size: Float) = TextView(parent.context).apply {
        text = value
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Converts dp to pixels and truncates the result: 64dp at a density of 1.5 gives 96, and 16dp
     * at 2.75 gives 44.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
