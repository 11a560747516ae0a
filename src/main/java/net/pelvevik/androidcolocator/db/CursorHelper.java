package net.pelvevik.androidcolocator.db;

import android.database.Cursor;

import net.pelvevik.androidcolocator.dates.DateParser;

import java.util.Date;

/**
 * Reads the current row's columns by name. A column that is absent or NULL gives 0 or null.
 */
public final class CursorHelper {

    /**
     * Not meant to be instantiated: every method is static.
     */
    private CursorHelper() {
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A NULL value reads as 0, the same as a missing column, so a stored 0 cannot be told
        // apart from either.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Unlike getInt there is no isNull check, so a NULL value comes straight from the cursor.
        return index < 0 ? null : cursor.getString(index);
    }

    /** A date column ("yyyy-MM-dd"). */
    public static Date getDate(Cursor cursor, String column) {
        return DateParser.parseDate(getString(cursor, column));
    }

    /** A time column ("HH:mm:ss"). */
    public static Date getTime(Cursor cursor, String column) {
        return DateParser.parseTime(getString(cursor, column));
    }
}
