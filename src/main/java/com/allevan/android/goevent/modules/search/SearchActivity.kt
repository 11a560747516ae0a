/*
 * Searches the festival database for shows or artists whose title contains the typed query, and
 * lists them. Each launch or new intent passes through show(), which reads the query and the app
 * data from the intent and runs search() synchronously on the calling thread. It then binds the
 * rows to a ResultsAdapter and switches the status view between empty and content. search() picks
 * the shows or artists SQL and splices the list's tag selection into it. Tapping a row opens the
 * detail screen chosen by the row's object type.
 */
package com.allevan.android.goevent.modules.search

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.GOBaseActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.adapters.EventAdapter
import net.pelvevik.androidcolocator.content.sections.SectionType
import net.pelvevik.androidcolocator.data.ResultRow
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.filter.TagFilter
import net.pelvevik.androidcolocator.dates.DateRangeBuilder
import net.pelvevik.androidcolocator.navigation.DetailViewConfiguration
import net.pelvevik.androidcolocator.navigation.FeatureHelper

/**
 * The search screen the shows and artists lists open (startSearch, whose app data holds
 * SEARCH_TYPE, 1282 shows or 1283 artists, and the list's tag filter): the shows or artists whose
 * title holds the query; a row opens its detail.
 */
class SearchActivity : GOBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        // The launch intent's search is shown straight away.
        show(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the search now on screen.
        setIntent(intent)
        show(intent)
    }

    private fun show(intent: Intent) {
        // A missing query becomes "", so the LIKE pattern is "%%" and every title matches.
        val query = intent.getStringExtra(SearchManager.QUERY).orEmpty().trim()
        val appData = intent.getBundleExtra(SearchManager.APP_DATA)
        // Anything but ARTISTS searches shows: with no app data the comparison is null != 1283,
        // which is true.
        val shows = appData?.getInt(SEARCH_TYPE_EXTRA, SHOWS) != ARTISTS
        // A missing or non-TagFilter extra gives null, so no selection is added to the query.
        val filter = appData?.getSerializable(TAG_FORMATTER_EXTRA) as? TagFilter
        title = query
        val rows = search(this, query, shows, filter?.selection)
        val list = findViewById<ListView>(R.id.list)
        list.adapter = ResultsAdapter(this, rows, shows)
        // The position indexes the same list the adapter was given, so row and position stay in
        // step.
        list.setOnItemClickListener { _, _, position, _ -> open(rows[position]) }
        findViewById<StatefulView>(R.id.list_status).apply {
            emptyTitle = TextManager.getInstance(context).getString(50700)
            state = if (rows.isEmpty()) StatefulView.EMPTY else StatefulView.CONTENT
        }
    }

    /** Opens the row's event or artist. */
    private fun open(row: ResultRow) {
        // Artist rows carry the constant 2 from ARTISTS_SQL as their type; show rows carry their
        // stored object type.
        val type = row.getInt("ObjectType")
        val args = Bundle()
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", row.getInt("ObjectId"))
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type)
        startActivity(FeatureHelper.createIntent(this, DetailViewConfiguration.getDetailClassForType(type), args))
    }

    /** The rows as the lists show them: title, venue or subtitle, and a show's date. */
    private class ResultsAdapter(context: Context, rows: ArrayList<ResultRow>, private val shows: Boolean) :
        EventAdapter(context, rows, null) {

        override fun getAdapterType(): SectionType = if (shows) SectionType.Schedule else SectionType.Artists

        override fun getSubtitle(data: ResultRow): String? = data.getString("Subtitle")

        /**
         * Artists get no date. For shows, ShowDateStart fills every date slot of the range,
         * because the query selects no other date.
         */
        override fun getDateText(data: ResultRow): String? = if (!shows) null else StringBuilder().also {
            DateRangeBuilder(arrayOf("ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"))
                .appendDateRange(context, it, data)
        }.toString()
    }

    companion object {
        const val SEARCH_TYPE_EXTRA = "com.allevan.android.goevent.extra.SEARCH_TYPE"
        const val TAG_FORMATTER_EXTRA = "com.allevan.android.goevent.extra.TAG_FORMATTER"
        const val SHOWS = 1282
        const val ARTISTS = 1283

        /**
         * The %s after "LIKE ?" takes " AND " plus the tag selection, or nothing. Rows come in
         * date and start-time order, then by case-insensitive title.
         */
        private const val SHOWS_SQL = "SELECT ShowsExtended._id AS Id, ShowsExtended.object_type AS ObjectType, " +
            "ShowsExtended.object_id AS ObjectId, ShowsExtended.object_title AS Title, Venues.title AS Subtitle, " +
            "ShowsExtended.date_start AS ShowDateStart, ShowsExtended.time_start AS ShowTimeStart, ShowsExtended.time_end AS ShowTimeEnd " +
            "FROM ShowsExtended LEFT JOIN Venues ON Venues._id = ShowsExtended.venue_id WHERE ShowsExtended.object_title LIKE ?%s " +
            "ORDER BY ShowsExtended.date_start, ShowsExtended.time_start, Title COLLATE NOCASE"
        /**
         * Every artist row gets ObjectType 2, and its ObjectId is the artist's _id.
         */
        private const val ARTISTS_SQL = "SELECT Artists._id AS Id, 2 AS ObjectType, Artists._id AS ObjectId, Artists.title AS Title, " +
            "Artists.subtitle AS Subtitle FROM Artists WHERE Artists.title LIKE ?%s ORDER BY Title COLLATE NOCASE"

        /** The shows or artists whose title holds [query], within the list's tag [selection]. */
        fun search(context: Context, query: String, shows: Boolean, selection: String?): ArrayList<ResultRow> {
            // With selection "x = 1", the WHERE clause becomes "Artists.title LIKE ? AND x = 1",
            // placed before ORDER BY.
            val sql = String.format(if (shows) SHOWS_SQL else ARTISTS_SQL, selection?.let { " AND $it" } ?: "")
            val rows = ArrayList<ResultRow>()
            // The query is bound as "%query%", so a % or _ typed by the user acts as a LIKE
            // wildcard. A null cursor leaves the list empty.
            QueryHelper.query(GOSQLiteProvider.getInstance(context).getDatabase(), sql, "%$query%")?.use { cursor ->
                while (cursor.moveToNext()) rows.add(ResultRow(cursor))
            }
            return rows
        }
    }
}
