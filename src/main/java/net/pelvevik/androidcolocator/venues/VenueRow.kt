package net.pelvevik.androidcolocator.venues

import android.content.Context
import android.database.Cursor
import net.pelvevik.androidcolocator.data.ResultRow
import net.pelvevik.androidcolocator.items.DiscoverItem

/** A venue row of a query (object type 4), which the Discover venues section turns into a cell. */
class VenueRow(cursor: Cursor) : ResultRow(cursor) {

    /** Null when the row has no venue id. */
    fun toItem(context: Context): DiscoverItem? {
        // An id of zero or below counts as no venue, and such a row gives no item.
        val id = getInt("Id").takeIf { it > 0 } ?: return null
        return DiscoverItem().apply {
            objectId = getInt("ObjectId")
            // this.id is needed because the local id hides DiscoverItem's id inside apply.
            this.id = id
            objectType = getInt("ObjectType")
            tagType = getInt("TagType")
            photoSuffix = getString("PhotoSuffix")
            title = getString("Title")
            subtitle = getString("Subtitle")
        }
    }
}
