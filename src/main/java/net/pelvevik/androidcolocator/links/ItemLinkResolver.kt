package net.pelvevik.androidcolocator.links

import android.content.Context
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.model.RatableItem

/** Finds the web link of an object of the festival: the first link of an event (type 0) or artist (type 2). */
object ItemLinkResolver {

    /** The object's first link, or null for no item, another type, or no link. */
    @JvmStatic
    fun resolve(context: Context, item: RatableItem?): String? {
        // Only content types 0 and 2 have a table here; venues (4) and anything else give null.
        val table = when (item?.contentType) {
            0 -> "Events"
            2 -> "Artists"
            else -> return null
        }
        // The table name comes only from the when above; the id is bound as an argument, not
        // written into the SQL.
        return QueryHelper.queryString(GOSQLiteProvider.getInstance(context).getDatabase(),
            "SELECT link1 FROM $table WHERE _id = ?", item.getId().toString())?.takeIf { it.isNotBlank() }
    }
}
