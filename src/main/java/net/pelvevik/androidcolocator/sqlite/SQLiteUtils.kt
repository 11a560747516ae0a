package net.pelvevik.androidcolocator.sqlite

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date-times as SQLite's DATETIME() writes them ("yyyy-MM-dd HH:mm:ss", in the festival's local
 * time), so queries can compare them with the data's dates and times.
 */
object SQLiteUtils {
    /**
     * Zero-padded with a 24-hour clock, so comparing the text orders the date-times correctly.
     */
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps ASCII
     * digits; the default time zone applies.
     */
    @JvmStatic
    fun sqliteDate(date: Date): String = SimpleDateFormat(PATTERN, Locale.US).format(date)

    /**
     * Throws ParseException if the text does not start with this pattern; any text after the
     * seconds is ignored.
     */
    @JvmStatic
    fun datetimeFromSQLiteDate(text: String): Date = SimpleDateFormat(PATTERN, Locale.US).parse(text)!!
}
