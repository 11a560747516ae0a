/*
 * Builds a date-and-time section for each cursor row from the ShowDateStart and ShowTimeStart
 * columns, passing a new Date taken when that section is built.
 */
package net.pelvevik.androidcolocator.venues

import android.database.Cursor
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import net.pelvevik.androidcolocator.listing.DateTimeSection
import java.util.Date

internal object DateTimeSortFactory : GOSortOrderView.DateTimeSectionFactory {

    override fun buildDateTimeSortColumn(cursor: Cursor): DateTimeSection {
        return DateTimeSection(cursor, "ShowDateStart", "ShowTimeStart", Date())
    }
}
