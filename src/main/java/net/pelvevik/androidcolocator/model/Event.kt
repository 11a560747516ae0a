package net.pelvevik.androidcolocator.model

import android.content.Context
import android.database.Cursor
import net.pelvevik.androidcolocator.db.CursorHelper

/** An event of the festival, from a row with the Events columns (Id, Title, Link1-6...). */
class Event(cursor: Cursor, context: Context) {
    val id: Int = CursorHelper.getInt(cursor, "Id")
    val title: String? = CursorHelper.getString(cursor, "Title")
    val subtitle: String? = CursorHelper.getString(cursor, "Subtitle")
    val description: String? = CursorHelper.getString(cursor, "Description")
    val photoCredit: String? = CursorHelper.getString(cursor, "PhotoCredit")

    /** Its web links, in order, leaving out the empty ones. */
    val links: List<LinkItem> = (1..6).mapNotNull { n ->
        CursorHelper.getString(cursor, "Link$n")?.takeIf { it.isNotBlank() }?.let { LinkItem(it) }
    }
}
