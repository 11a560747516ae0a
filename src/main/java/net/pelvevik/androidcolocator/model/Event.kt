package net.pelvevik.androidcolocator.model

import android.content.Context
import android.database.Cursor
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.CursorHelper
import net.pelvevik.androidcolocator.db.QueryHelper
import java.util.Date

/** An event of the festival, from a row with the Events columns (Id, Title, Link1-6...). */
class Event(cursor: Cursor, context: Context) {
    /**
     * Declared before the init block, so id is already set when the show queries bind it.
     */
    val id: Int = CursorHelper.getInt(cursor, "Id")
    val title: String? = CursorHelper.getString(cursor, "Title")
    val subtitle: String? = CursorHelper.getString(cursor, "Subtitle")
    val description: String? = CursorHelper.getString(cursor, "Description")
    val photoCredit: String? = CursorHelper.getString(cursor, "PhotoCredit")

    /** Its web links, in order, leaving out the empty ones. */
    val links: List<LinkItem> = (1..6).mapNotNull { n ->
        CursorHelper.getString(cursor, "Link$n")?.takeIf { it.isNotBlank() }?.let { LinkItem(it) }
    }

    /** The day of its first show, its start time, and the end day and time of its last show; null without shows. */
    var startDate: Date? = null
        private set
    var startDetail: Date? = null
        private set
    var endDate: Date? = null
        private set
    var endDetail: Date? = null
        private set

    /** The festival day its first show counts for (a night show belongs to the day before). */
    var displayDate: Date? = null
        private set

    init {
        // Each Event built runs two queries on the calling thread, so a list of N events costs 2N
        // queries.
        val db = GOSQLiteProvider.getInstance(context).getDatabase()
        // object_type 0 marks an event's shows. The earliest show by date, then time, gives the
        // start.
        QueryHelper.query(db, "SELECT ref_date, date_start, time_start FROM Shows WHERE object_type = 0 AND object_id = ? " +
            "ORDER BY date_start, time_start LIMIT 1", id.toString())?.use {
            if (it.moveToFirst()) {
                displayDate = CursorHelper.getDate(it, "ref_date")
                startDate = CursorHelper.getDate(it, "date_start")
                startDetail = CursorHelper.getTime(it, "time_start")
            }
        }
        // This is a separate query, so the end may come from a later show. Shows on day 1 at 20:00
        // and day 3 at 18:00 give a start on day 1 and an end on day 3.
        QueryHelper.query(db, "SELECT date_end, time_end FROM Shows WHERE object_type = 0 AND object_id = ? " +
            "ORDER BY date_end DESC, time_end DESC LIMIT 1", id.toString())?.use {
            if (it.moveToFirst()) {
                endDate = CursorHelper.getDate(it, "date_end")
                endDetail = CursorHelper.getTime(it, "time_end")
            }
        }
    }
}
