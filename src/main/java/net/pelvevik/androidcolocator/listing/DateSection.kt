package net.pelvevik.androidcolocator.listing

import android.database.Cursor
import com.allevan.android.goevent.gcframework.util.DateUtils
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import net.pelvevik.androidcolocator.dates.DateParser
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Sections of a list by day: the date column of the current row, written in [format]
 * ("Sun 2 August").
 */
class DateSection(private val cursor: Cursor, column: String, format: DateUtils.Format) : GOSortOrderView.SectionColumn {

    /**
     * -1 when the cursor has no such column; every section is then "".
     */
    private val column = cursor.getColumnIndex(column)
    /**
     * SimpleDateFormat is not thread-safe, so each section keeps its own.
     */
    private val dateFormat = SimpleDateFormat(format.pattern, Locale.getDefault())

    /**
     * A missing value, or one DateParser cannot read, gives the empty section "".
     */
    override fun getSection(): String =
        DateParser.parseDate(if (column < 0) null else cursor.getString(column))?.let { dateFormat.format(it) } ?: ""
}
