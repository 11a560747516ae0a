/*
 * Builds the date section for each cursor row when the list is grouped by day, reading the
 * ShowDateStart column and labelling it with the EEEdMMMM format.
 */
package net.pelvevik.androidcolocator.venues

import android.database.Cursor
import com.allevan.android.goevent.gcframework.util.DateUtils
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import net.pelvevik.androidcolocator.listing.DateSection

internal object DateSortFactory : GOSortOrderView.SectionFactory {

    override fun buildSortColumn(cursor: Cursor): DateSection {
        return DateSection(cursor, "ShowDateStart",
                DateUtils.Format.EEEdMMMM)
    }
}
