/*
 * Maps one query result row onto a DiscoverItem, with fields that depend on the tracking mode. In
 * During mode it builds a subtitle from start time and venue, and it combines the date and time
 * columns into start and end date-times. In every other mode it marks the item with the After
 * value and fills info from AfterInfoBuilder. In every mode it then picks the first parseable link
 * from the link columns.
 */
package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import com.allevan.android.goevent.gcframework.util.TimeUtils
import com.allevan.android.goevent.goframework.manager.DateManager
import net.pelvevik.androidcolocator.content.LinkParser
import net.pelvevik.androidcolocator.data.ResultRow
import net.pelvevik.androidcolocator.details.AfterInfoBuilder
import net.pelvevik.androidcolocator.festival.FestivalState.TrackingMode
import net.pelvevik.androidcolocator.items.DiscoverItem

fun toDiscoverItem(row: ResultRow, context: Context, trackingMode: TrackingMode): DiscoverItem? {
    return buildDiscoverItem(row, context, trackingMode)
}

private fun buildDiscoverItem(row: ResultRow, context: Context, trackingMode: TrackingMode): DiscoverItem? {

    val item = DiscoverItem()

    item.objectId = row.getInt("ObjectId")
    item.id = row.getInt("Id")
    item.objectType = row.getInt("ObjectType")
    item.photoSuffix = row.getString("PhotoSuffix")
    item.title = row.getString("Title")
    // sortable is the inverse of the SortOrder column read as a boolean.
    item.sortable = row.getBoolean("SortOrder").not()


    if (trackingMode == TrackingMode.During) {

        item.subtitle = TimeUtils.format(context, TimeUtils.Pattern.HHmm, row.getTime("TimeStart")) + " - " + row.getString("VenueTitle")

        item.onAir = row.getInt("OnAir")

        item.startDate = row.getDate("DateStart")
        // endDate is only set inside this block, so a row without DateStart leaves both end fields
        // null and skips the block below. A row with no DateEnd is treated as ending on its start
        // day.
        item.startDate?.let {
            val timeStart = row.getTime("TimeStart")
            item.startDateTime = if (timeStart != null) {
                DateManager.getInstance(context).combine(it, timeStart)
            } else null
            val dateEnd = row.getDate("DateEnd")
            item.endDate = if (dateEnd != null) dateEnd else it
        }

        item.endDate?.let {
            val timeEnd = row.getTime("TimeEnd")
            // Without TimeEnd the end date-time falls back to startDateTime, which may itself be
            // null.
            item.endDateTime = if (timeEnd != null) {
                DateManager.getInstance(context).combine(it, timeEnd)
            } else item.startDateTime
        }

    }else{
        item.onAir = TrackingMode.After.value
        item.info = AfterInfoBuilder().build(context, row)

    }

    // Columns are tried in linkColumns order, Link1 first. The first value LinkParser accepts
    // wins, and nothing is set when none parse.
    collectLinks(row).firstOrNull { LinkParser.parse(it) != null }?.let {
        item.link = it
        item.linkTarget = LinkParser.parse(it)
    }
    item.tagType = 0


    return item

}

 /**
  * Returns one candidate per non-empty link column. A value like "label|target" yields "target",
  * and a value without a pipe is used whole. Trailing empty pieces are dropped before the choice,
  * so "target|" yields "target".
  */
 private fun collectLinks(row: ResultRow): ArrayList<String> {
    return ArrayList<String>().apply {
        for (column in DiscoverProvider.linkColumns) {
            val value = row.getString(column)
            val link = if (!value.isNullOrEmpty()) {
                val parts = value.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size > 1) parts[1] else parts[0]
            } else null
            link?.let { add(it) }
        }
    }
}
