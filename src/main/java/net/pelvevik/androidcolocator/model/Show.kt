package net.pelvevik.androidcolocator.model

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.util.DateFormatter
import net.pelvevik.androidcolocator.db.CursorHelper

/**
 * A show of an event or artist with its venue, from a row with the columns VenueId, VenueTitle,
 * RefDate, ShowDateStart, ShowTimeStart, ShowDateEnd and ShowTimeEnd.
 */
class Show(cursor: Cursor, val id: Int, context: Context) {
    /**
     * Every column is read in the constructor, so the cursor must be on this show's row now and
     * may move on afterwards. The id comes from the caller, not from the row.
     */
    val venueId: Int = CursorHelper.getInt(cursor, "VenueId")
    val venueTitle: String? = CursorHelper.getString(cursor, "VenueTitle")

    /** Its day and hours, such as "Sun 2 August, 13:00 - 20:00". */
    val dateText: String = DateFormatter.format(context, CursorHelper.getDate(cursor, "ShowDateStart"),
        CursorHelper.getTime(cursor, "ShowTimeStart"), CursorHelper.getDate(cursor, "ShowDateEnd"),
        CursorHelper.getTime(cursor, "ShowTimeEnd"), CursorHelper.getDate(cursor, "RefDate"))
}
