/*
 * Builds date range text from a row map by reading four or five column names in a fixed order and
 * appending DateFormatter's output to the caller's StringBuilder.
 */
package net.pelvevik.androidcolocator.dates

import android.content.Context
import com.allevan.android.goevent.gcframework.util.DateFormatter
import com.allevan.android.goevent.goframework.manager.AppConfig
import java.util.Date
import java.util.HashMap

class DateRangeBuilder : ClauseBuilder {
    constructor(refDate: Date?, dateCols: Array<String>?)
            : super() {
        this.refDate = refDate
        this.dateColumns = dateCols
    }

    constructor(dateCols: Array<String>?) {
        this.refDate = null
        this.dateColumns = dateCols
    }

    private val refDate: Date?
    private val dateColumns: Array<String>?

    override fun appendDateRange(
        context: Context, sb: StringBuilder,
        item: HashMap<String, String>
    ): Boolean {
        // Only arrays of exactly four or five names are accepted; any other size leaves sb
        // untouched and returns false.
        if (dateColumns == null || dateColumns.size != 4 && dateColumns.size != 5) {
            return false
        }
        val dateColumn = dateColumns[0]
        val startColumn = dateColumns[1]
        val dayOffsetColumn = dateColumns[2]
        val endColumn = dateColumns[3]
        val date = DateParser.parseDate(item[dateColumn])
        val startTime = DateParser.parseTime(item[startColumn])
        val dayOffset = DateParser.parseDate(item[dayOffsetColumn])
        // The end time is parsed only when the config flag schedule_is_endtime_displayed is true;
        // otherwise null goes to the formatter.
        val endTime = if (!AppConfig.getInstance(context)
                .getBoolean("schedule_is_endtime_displayed")
        ) null
        else DateParser.parseTime(item[endColumn])
        //get refDate if it isn't specified
        var refDate = refDate
        // A reference date given to the constructor wins; the fifth column is read only when none
        // was given.
        if (refDate == null && dateColumns.size == 5) {
            refDate = DateParser.parseDate(item[dateColumns[4]])
        }
        // sb is written only once both date and start time have parsed.
        if (date == null || startTime == null) {
            return false
        }
        sb.append(
            DateFormatter.format(context, date, startTime, dayOffset, endTime, refDate)
        )
        return true
    }

    companion object {
        private val TAG: String = DateRangeBuilder::class.java.simpleName
    }
}
