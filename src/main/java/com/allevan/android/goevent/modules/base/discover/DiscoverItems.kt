package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import com.allevan.android.goevent.gcframework.util.TimeUtils
import com.allevan.android.goevent.goframework.manager.DateManager
import net.pelvevik.androidcolocator.content.LinkParser
import net.pelvevik.androidcolocator.data.ResultRow
import net.pelvevik.androidcolocator.details.AfterInfoBuilder
import net.pelvevik.androidcolocator.festival.FestivalState.TrackingMode
import net.pelvevik.androidcolocator.items.DiscoverItem

/**
 * Maps one query row to a list item using the tracking mode that chose the query.
 */
fun toDiscoverItem(jar: ResultRow, context: Context, trackingMode: TrackingMode): DiscoverItem? {
    return buildDiscoverItem(jar, context, trackingMode)
}

private fun buildDiscoverItem(jar: ResultRow, context: Context, trackingMode: TrackingMode): DiscoverItem? {

    val hake = DiscoverItem()

    hake.objectId = jar.getInt("ObjectId")
    hake.id = jar.getInt("Id")
    hake.objectType = jar.getInt("ObjectType")
    hake.photoSuffix = jar.getString("PhotoSuffix")
    hake.title = jar.getString("Title")
    // A set SortOrder flag marks the item as not sortable.
    hake.sortable = jar.getBoolean("SortOrder").not()


    // Only the shows query has times, venue and OnAir columns; other modes read none of them.
    if (trackingMode == TrackingMode.During) {

        val subtitle = TimeUtils.format(context, TimeUtils.Pattern.HHmm, jar.getTime("TimeStart")) + " - " + jar.getString("VenueTitle")

        hake.subtitle = subtitle
        val venueTitle =jar.getString("VenueTitle")

        hake.onAir = jar.getInt("OnAir")

        hake.startDate = jar.getDate("DateStart")
        val start = TimeUtils.format(context, TimeUtils.Pattern.HHmm, jar.getTime("TimeStart"))
        hake.startDate?.let {
            val timeStart = jar.getTime("TimeStart")
            hake.startDateTime = if (timeStart != null) {
                DateManager.getInstance(context).combine(it, timeStart)
            } else null
            val dateEnd = jar.getDate("DateEnd")
            // Without an end date, the show is taken to end on its start day.
            hake.endDate = if (dateEnd != null) dateEnd else it
        }

        val endTime = TimeUtils.format(context, TimeUtils.Pattern.HHmm, jar.getTime("TimeEnd"))
        hake.endDate?.let {
            val timeEnd = jar.getTime("TimeEnd")
            hake.endDateTime = if (timeEnd != null) {
                DateManager.getInstance(context).combine(it, timeEnd)
            } else hake.startDateTime
        }

    }else{
        // Outside During mode every item is marked with After's OnAir value.
        hake.onAir = TrackingMode.After.value
        hake.info = AfterInfoBuilder().build(context, jar)

    }

    // Keeps only the first link that LinkParser accepts; parse runs twice on that link.
    collectLinks(jar).firstOrNull { LinkParser.parse(it) != null }?.let {
        hake.link = it
        hake.linkTarget = LinkParser.parse(it)
    }
    hake.tagType = 0


    return hake

}

 /**
  * Reads Link1 to Link6 in order; for "a|b" the part after the first pipe is taken, for "a" the
  * whole value; empty columns are skipped.
  */
 private fun collectLinks(jar: ResultRow): ArrayList<String> {
    return ArrayList<String>().apply {
        for (link in DiscoverProvider.linkColumns) {
            val value = jar.getString(link)
            val linkn = if (!value.isNullOrEmpty()) {
                val parts = value.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size > 1) parts[1] else parts[0]
            } else null
            linkn?.let { add(it) }
        }
    }
}
