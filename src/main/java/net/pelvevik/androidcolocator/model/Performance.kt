package net.pelvevik.androidcolocator.model

import android.content.Context
import android.database.Cursor
import net.pelvevik.androidcolocator.db.CursorHelper

/** An artist's performance in a show, from a row with the artist's Id, Title and Subtitle. */
class Performance(cursor: Cursor, context: Context) {

    /** The artist who performs. */
    class Artist(val id: Int, val title: String?, val subtitle: String?)

    /**
     * Always set here from the row's own columns, so the cursor must be on the artist's row.
     */
    val artist: Artist? = Artist(CursorHelper.getInt(cursor, "Id"), CursorHelper.getString(cursor, "Title"),
        CursorHelper.getString(cursor, "Subtitle"))
}
