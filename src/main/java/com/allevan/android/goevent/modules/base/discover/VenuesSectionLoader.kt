/*
 * Loads discoverable venues from the local database and turns them into the item list of the
 * venues discover section. onCreateLoader queries the Venues table for rows with discoverable = 1
 * and passes the configured sort order alongside the ##SORT_ORDER## placeholder. onDataReady then
 * receives the loaded rows and builds the list: a header, one item per convertible VenueRow, and a
 * spacer or fallback item at the position given by countItemsPerRow. It hands the list to the
 * delegate.
 */
package com.allevan.android.goevent.modules.base.discover

import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AppConfig

class VenuesSectionLoader(activity: FragmentActivity, private val delegate: DiscoverProvider.DiscoverCallback)
    : DiscoverProvider(activity, delegate) {

    override fun onCreateLoader(id: Int, args: Bundle?): androidx.loader.content.Loader<Cursor> {

        val sortOrder = AppConfig.getInstance(context).requestSortOrder

        // TitleOrder lowercases the title and, for titles starting with "the ", removes that word,
        // so "The Arena" sorts as "arena".
        return net.pelvevik.androidcolocator.db.SqlCursorLoader(
            context, "SELECT 4                   AS ObjectType, 4                   AS TagType, Venues._id          AS ObjectId, Venues._id          AS Id, Venues.title        AS Title, Venues.subtitle     AS Subtitle, Venues.photo_suffix AS PhotoSuffix, Venues.sort_order   AS SortOrder, Venues.tags         AS Tags, CASE WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '') ELSE LOWER(Title) END AS TitleOrder FROM Venues WHERE Venues.discoverable = 1 ORDER BY ##SORT_ORDER##",  sortOrder, null
        ).apply {
            setPrefetch(false)
        }
    }

    /**
     * Returns 1 with wide headliner images and 2 without. On a large screen this is multiplied by
     * the column count, so three columns give 3 or 6.
     */
    private fun countItemsPerRow(): Int {
        val baseCount = if (AppConfig.getInstance(context).getBoolean("discover_use_wide_headliner_images_venue")) 1 else 2

        var itemsPerRow = columnCount(context) * baseCount
        // Only large screens multiply by the column count.
        if (!isLargeScreen(context)) {
            itemsPerRow = baseCount
        }

        return itemsPerRow
    }

    override val beforeDuringHeaderKey: String
        get() = "discover_header_venues_beforeduring_%s"

    override val afterHeaderKey: String
        get() = "discover_header_venues_after_%s"

    override val visibleHeaderKey: String
        get() = "discover_header_venues_visible"

    override fun onDataReady(objects: ArrayList<net.pelvevik.androidcolocator.bindings.PrefKeys.IndexProvider>) {

        val discoverItems = ArrayList<net.pelvevik.androidcolocator.items.ListEntry>()
        val itemsPerRow = countItemsPerRow()

        // The header always sits at index 0, ahead of every venue item.
        discoverItems.add(createHeaderItem(0))

        for (entry in objects) {

            // Entries that are not a VenueRow, or whose toItem returns null, are dropped, so the
            // list may be shorter than objects.
            if (entry is net.pelvevik.androidcolocator.venues.VenueRow) {
                val venueItem = entry.toItem(context)
                if (venueItem != null) {
                    discoverItems.add(venueItem)
                }
            }
        }

        // Large screens get a SpacerItem. Other screens get a fallback item only when fallbackItem
        // is set, and otherwise nothing is inserted.
        if (isLargeScreen(context)) {
            insertItemAt(itemsPerRow, discoverItems, net.pelvevik.androidcolocator.items.SpacerItem())
        }
        else if (fallbackItem != null) {
            insertItemAt(itemsPerRow, discoverItems, createFallbackItem())
        }

        delegate.deliver(discoverItems, null)
    }
}
