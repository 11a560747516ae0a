/*
 * Binds each venue-show row through the section adapter, then writes the show's date span into the
 * row's secondary subtitle. Start date and start time must both parse for the line to be set. End
 * date and end time are passed as they parse, so either may be null.
 */
package net.pelvevik.androidcolocator.venues

import android.content.Context
import android.os.Handler
import android.view.View
import com.allevan.android.goevent.gcframework.util.DateFormatter
import com.allevan.android.goevent.goframework.widget.ListItemView
import net.pelvevik.androidcolocator.adapter.SectionListAdapter
import net.pelvevik.androidcolocator.dates.DateParser
import net.pelvevik.androidcolocator.content.sections.SectionType
import net.pelvevik.androidcolocator.data.ResultRow

/** The shows at a venue (VenuesProvider rows), each with its day and hours. */
class VenuesAdapter(context: Context, data: ArrayList<ResultRow>, dataHandler: Handler) : SectionListAdapter(context, data, dataHandler) {

    override fun getAdapterType(): SectionType = SectionType.Venues

    override fun bindItemView(context: Context, view: View, position: Int, viewType: Int) {
        super.bindItemView(context, view, position, viewType)
        // Rows are read by column name, so the provider's query must supply ShowDateStart,
        // ShowTimeStart, ShowDateEnd and ShowTimeEnd.
        val row = getItem(position) as ResultRow
        val date = DateParser.parseDate(row.getString("ShowDateStart"))
        val start = DateParser.parseTime(row.getString("ShowTimeStart"))
        // If either start part fails to parse, the secondary subtitle is left however the base
        // binding set it.
        if (date != null && start != null) {
            (view as ListItemView).secondarySubtitleView.apply {
                text = DateFormatter.format(context, date, start, DateParser.parseDate(row.getString("ShowDateEnd")),
                        DateParser.parseTime(row.getString("ShowTimeEnd")), null)
                visibility = View.VISIBLE
            }
        }
    }
}
