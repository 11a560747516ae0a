/*
 * Decides which tracking mode the discover list uses and builds the SQL and sort order for it.
 * getState starts from the configured mode. It turns During into After once every show has ended,
 * checked against the database, or into Before when discover during mode is switched off.
 * getRequest and getSortOrder each call getState, so every call re-reads the config and repeats
 * that database check. During mode gets a query over shows with a computed OnAir rank; Before and
 * After get a union of discoverable events and artists.
 */
package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.festival.FestivalState.TrackingMode
import net.pelvevik.androidcolocator.sqlite.SQLiteUtils
import java.util.Date
import java.util.Locale

class DiscoverQueries(private val context: Context) {

    /**
     * Returns null for any mode other than the three handled.
     */
    fun getRequest(): String? {
        return when (getState()) {
            TrackingMode.During -> buildShowsQuery()
            TrackingMode.Before, TrackingMode.After-> buildEventsAndArtistsQuery()
            else -> null
        }
    }

    /**
     * Before and After take the configured request sort order. During gets an empty order string,
     * since the shows query carries its own fixed ORDER BY.
     */
    fun getSortOrder(): GOSortOrderView.SortOrder {
        return when (getState()) {
            TrackingMode.Before ,TrackingMode.After -> {
                val config = AppConfig.getInstance(context)
                GOSortOrderView.SortOrder(-1, -1, config.requestSortOrder)
            }
            else -> GOSortOrderView.SortOrder(-1, -1, "")
        }
    }

    /**
     * The ended-shows test comes first, so a finished festival yields After even when during mode
     * is switched off. Modes other than During pass through unchanged.
     */
    fun getState(): TrackingMode {
        val config = AppConfig.getInstance(context)
        val trackingMode = config.trackingMode
        return when {
            trackingMode == TrackingMode.During && hasEndedShows() -> TrackingMode.After
            trackingMode == TrackingMode.During && !AppConfig.getInstance(context).getBoolean(
                "discover_during_mode"
            ) -> TrackingMode.Before
            else -> trackingMode
        }
    }

    /**
     * Both halves expose the same column aliases so UNION ALL can stack them; events carry
     * ObjectType and TagType 0, artists 2. After String.format, %% becomes a literal %, giving
     * LIKE 'the %'. TitleOrder lowers the title and removes "the ", so "The Kings" gets TitleOrder
     * "kings". The %1$s after the subquery is filled with an empty string. The ##SORT_ORDER##
     * token is left untouched in the returned text.
     */
    private fun buildEventsAndArtistsQuery(): String {
        val select = String.format(Locale.US, ""
                                + "SELECT "
                + "ObjectType, "
                + "ObjectId, "
                + "Id, "
                + "Title, "
                + "Subtitle, "
                + "PhotoSuffix, "
                + "Link1, "
                + "Link2, "
                + "Link3, "
                + "Link4, "
                + "Link5, "
                + "Link6, "
                // Sorting
                + "SortOrder, "
                // Visual Tags
                + "Tags, "
                + "TagType, "
                + "CASE WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '') ELSE LOWER(Title) END AS TitleOrder "

                + "FROM ( "

                + "SELECT "
                // Events
                + "0                   AS ObjectType, "
                + "Events._id          AS ObjectId, "
                + "Events._id          AS Id, "
                + "Events.title        AS Title, "
                + "Events.subtitle     AS Subtitle, "
                + "Events.photo_suffix AS PhotoSuffix, "
                + "Events.link1        AS Link1, "
                + "Events.link2        AS Link2, "
                + "Events.link3        AS Link3, "
                + "Events.link4        AS Link4, "
                + "Events.link5        AS Link5, "
                + "Events.link6        AS Link6, "
                // Sorting
                + "Events.sort_order   AS SortOrder, "
                // Visual Tags
                + "Events.tags         AS Tags, "
                + "0                   AS TagType "
                + "FROM Events "
                + "WHERE Events.discoverable = 1 "

                + "UNION ALL "

                + "SELECT "
                // Artist
                + "2                    AS ObjectType, "
                + "Artists._id          AS ObjectId, "
                + "Artists._id          AS Id, "
                + "Artists.title        AS Title, "
                + "Artists.subtitle     AS Subtitle, "
                + "Artists.photo_suffix AS PhotoSuffix, "
                + "Artists.link1        AS Link1, "
                + "Artists.link2        AS Link2, "
                + "Artists.link3        AS Link3, "
                + "Artists.link4        AS Link4, "
                + "Artists.link5        AS Link5, "
                + "Artists.link6        AS Link6, "
                // Sorting
                + "Artists.sort_order   AS SortOrder, "
                // Visual Tags
                + "Artists.tags         AS Tags, "
                + "2                    AS TagType "
                + "FROM Artists "
                + "WHERE Artists.discoverable = 1 "

                + ") %1\$s "
                + "ORDER BY ##SORT_ORDER##",
            ""
        )

        return select
    }

    /**
     * Arguments: %1 Before, %2 During, %3 After values and %4 the current time, so OnAir ranks
     * past, live and upcoming shows in that order.
     */
    private fun buildShowsQuery(): String {
        // The OnAir checks run in order: a start after now wins first, then an explicit end before
        // now, then, when there is no end time, a start plus 75 minutes before now. Everything
        // else counts as running. For example, a show starting at 20:00 with no end time counts as
        // running until 21:15. The current time is compared as text against DATETIME output, so
        // sqliteDate must produce the same layout. Rows need a start date, a start time and a
        // matching venue. DateStart comes from ref_date, while OnAir uses date_start.
        val select = String.format(Locale.US, ""
                + "SELECT "
                // Shows Extended
                + "ShowsExtended._id           AS Id, "
                + "ShowsExtended.object_type   AS ObjectType, "
                + "ShowsExtended.object_id     AS ObjectId, "
                + "ShowsExtended.object_title        AS Title, "
                + "ShowsExtended.object_subtitle     AS Subtitle, "
                + "ShowsExtended.object_photo_suffix AS PhotoSuffix, "
                + "ShowsExtended.object_link1        AS Link1, "
                + "ShowsExtended.object_link2        AS Link2, "
                + "ShowsExtended.object_link3        AS Link3, "
                + "ShowsExtended.object_link4        AS Link4, "
                + "ShowsExtended.object_link5        AS Link5, "
                + "ShowsExtended.object_link6        AS Link6, "
                + "ShowsExtended.ref_date     AS DateStart, "
                + "ShowsExtended.time_start   AS TimeStart, "
                + "ShowsExtended.date_end     AS DateEnd, "
                + "ShowsExtended.time_end     AS TimeEnd, "
                + "ShowsExtended.sort_order   AS SortOrder, "
                + "CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder, "
                // Venues
                + "Venues.title        AS VenueTitle, "
                // Visual Tags
                + "ShowsExtended.tags         AS Tags, "
                + "1                          AS TagType, "
                + "( "
                + "CASE "
                // Check for Shows that will happen in the future
                + "WHEN '%4\$s' < DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) "
                + "THEN %3\$d "
                // Shows with an end date and time that has passed
                + "WHEN ShowsExtended.date_end IS NOT NULL "
                + "AND ShowsExtended.time_end IS NOT NULL "
                + "AND '%4\$s' > DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) "
                + "THEN %1\$d "
                // Shows without an end time are considered to end 75 minutes after they start
                + "WHEN ShowsExtended.time_end IS NULL "
                + "AND '%4\$s' > DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') "
                + "THEN %1\$d "
                // All Shows that are not in the future to be considered in progress
                + "ELSE %2\$d "
                + "END )                   AS OnAir "
                + "FROM ShowsExtended, Venues "
                + "WHERE ShowsExtended.date_start IS NOT NULL "
                + "AND ShowsExtended.time_start IS NOT NULL "
                + "AND Venues._id = ShowsExtended.venue_id "
                + "AND ShowsExtended.object_discoverable = 1 "
                + "ORDER BY OnAir, "
                + "ShowsExtended.date_start, "
                + "ShowsExtended.time_start, "
                + "TitleOrder COLLATE LOCALIZED ASC",
            TrackingMode.Before.value,
            TrackingMode.During.value,
            TrackingMode.After.value,
            SQLiteUtils.sqliteDate(Date())
        )

        return select

    }


    /**
     * Takes the latest end over all rows of Shows, using start plus 75 minutes where time_end is
     * null, and reports whether it lies before now. MAX skips rows whose DATETIME is null. An
     * empty table, a null or empty result, or a null cursor all give false.
     */
    private fun hasEndedShows(): Boolean {
        val hasEndedShows: Boolean

        val db = GOSQLiteProvider.getInstance(context).database

        val cursor = QueryHelper.query(db, ""
                + "SELECT "
                + "MAX(CASE "
                + "WHEN Shows.time_end IS NULL "
                + "THEN DATETIME(Shows.date_start, Shows.time_start, '+75 minutes') "
                + "ELSE DATETIME(Shows.date_end, Shows.time_end) "
                + "END) AS MaxDate "
                + "FROM Shows")

        // The cursor is closed only after its single row has been read.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                val maxDateString = cursor.getString(0)

                if (maxDateString == null || maxDateString.isEmpty()) {
                    hasEndedShows = false
                } else {
                    val maxDateEvent = SQLiteUtils.datetimeFromSQLiteDate(maxDateString)
                    // Compared in epoch milliseconds against the current time.
                    hasEndedShows = maxDateEvent.time < Date().time
                }
            } else {
                hasEndedShows = false
            }

            cursor.close()
        } else {
            hasEndedShows = false
        }

        return hasEndedShows

    }

}
