package net.pelvevik.androidcolocator.listing

import android.database.Cursor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Tells for the current row whether its start (a "yyyy-MM-dd" date column and a "HH:mm:ss" time
 * column) is before [now], so that a list can open at the first show still to come.
 */
class DateTimeSection(private val cursor: Cursor, dateColumn: String, timeColumn: String, now: Date) {

    private val dateColumn = cursor.getColumnIndex(dateColumn)
    private val timeColumn = cursor.getColumnIndex(timeColumn)
    /**
     * Locale.US keeps the digits ASCII, so the text compares with the stored columns.
     */
    private val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)

    /** The stored texts order like the times they stand for, so they compare as text. */
    fun isPast(): Boolean {
        val date = if (dateColumn < 0) null else cursor.getString(dateColumn)
        val time = if (timeColumn < 0) null else cursor.getString(timeColumn)
        // A missing time counts as 00:00:00, so a show with only a date is past once its day has
        // begun. A missing date is never past.
        return date != null && "$date ${time ?: "00:00:00"}" < now
    }
}
