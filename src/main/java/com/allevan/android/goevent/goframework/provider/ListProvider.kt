package com.allevan.android.goevent.goframework.provider

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import net.pelvevik.androidcolocator.bindings.PrefKeys.IndexProvider
import net.pelvevik.androidcolocator.content.sections.SectionType
import net.pelvevik.androidcolocator.data.ResultRow
import net.pelvevik.androidcolocator.db.SqlCursorLoader
import net.pelvevik.androidcolocator.items.ListEntry
import net.pelvevik.androidcolocator.venues.VenueRow

/**
 * A provider that runs its SQL request through the activity's loader machinery and hands the rows
 * (venue rows as [VenueRow], others as [ResultRow]) to [onDataReady], which builds the list entries.
 */
abstract class ListProvider(protected val activity: FragmentActivity, protected val providerListener: ProviderListener) :
    BaseProvider(), LoaderManager.LoaderCallbacks<Cursor> {

    val context: Context
        get() = activity

    /** The SQL request; null runs no query and delivers an empty list. */
    open var request: String? = null

    /** Fills the request's ##SORT_ORDER## (null leaves it). */
    var sortOrder: GOSortOrderView.SortOrder? = null

    abstract val loaderId: Int

    /** The object type of rows that name none. */
    abstract val defaultObjectType: Int

    open val sectionType: SectionType? = null

    /** An entry put in the list where there is room for one; none unless a provider offers it. */
    open val fallbackItem: ListEntry? = null

    abstract fun onDataReady(data: ArrayList<IndexProvider>)

    /** How many entries the list shows before its first break. */
    abstract fun getTextPosition(context: Context): Int

    /** Whether the provider's section is offered. */
    open fun isEnabled(context: Context): Boolean = false

    open fun run() {
        // With no request, an empty list is delivered at once, on the caller's thread, without the
        // loader.
        if (request == null) {
            onDataReady(ArrayList())
        } else {
            // A fragment listener loads under its own loader manager, so two sections of one screen
            // with the same loader id do not replace each other's loads.
            val owner = providerListener as? Fragment
            (if (owner != null) LoaderManager.getInstance(owner) else LoaderManager.getInstance(activity))
                .restartLoader(loaderId, null, this)
        }
    }

    /**
     * sortOrder is read when the loader is created. restartLoader in run creates a new one, so a
     * changed order applies from the next run.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> =
        SqlCursorLoader(context, request, sortOrder?.order, null)

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val rows = ArrayList<IndexProvider>()
        // Rewound first because a loader may deliver the same cursor again, already at its end.
        data?.let { cursor ->
            cursor.moveToPosition(-1)
            // Without an ObjectType column, every row takes defaultObjectType.
            val typeColumn = cursor.getColumnIndex("ObjectType")
            while (cursor.moveToNext()) {
                val type = if (typeColumn >= 0) cursor.getInt(typeColumn) else defaultObjectType
                // Type 4 rows become VenueRow, any other type ResultRow.
                rows.add(if (type == 4) VenueRow(cursor) else ResultRow(cursor))
            }
        }
        // A null cursor still delivers an empty list.
        onDataReady(rows)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /** The entry that lets the user change the list's order. */
    fun createSortOrderItem(): ListEntry = ListEntry(ListEntry.SORT_ORDER)

    /**
     * A spacer when the provider offers no fallback.
     */
    fun createFallbackItem(): ListEntry = fallbackItem ?: ListEntry(ListEntry.SPACER)

    /** Tablets (600dp and wider) show the list in columns. */
    fun isLargeScreen(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600

    /** One column per 300dp of width, at least one. */
    fun columnCount(context: Context): Int =
        maxOf(1, context.resources.configuration.screenWidthDp / 300)
}
