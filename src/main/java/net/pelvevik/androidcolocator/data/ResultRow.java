package net.pelvevik.androidcolocator.data;

import android.database.Cursor;

import net.pelvevik.androidcolocator.dates.DateParser;
import net.pelvevik.androidcolocator.bindings.PrefKeys;

import java.util.Date;
import java.util.HashMap;

/**
 * One row of a query result, column name to text, as the lists and formatters read it.
 */
public class ResultRow extends HashMap<String, String> implements PrefKeys.IndexProvider {

    /** Copies the cursor's current row. */
    public ResultRow(Cursor cursor) {
        // Values stay as text; when two columns share a name, the later column's value is kept.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            put(cursor.getColumnName(i), cursor.getString(i));
        }
    }

    public String getString(String column) {
        return get(column);
    }

    /** 0 when the column is missing or not a number. */
    public double getDouble(String column) {
        try {
            // The NullPointerException case covers a missing column, since parseDouble throws it
            // on null.
            return Double.parseDouble(get(column));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The column's "yyyy-MM-dd" day, or null. */
    public Date getDate(String column) {
        return DateParser.parseDate(get(column));
    }

    /** The column's "yyyy-MM-dd HH:mm:ss" moment, or null. */
    public Date getDateTime(String column) {
        return DateParser.parseDateTime(get(column));
    }

    /** Whether the row's show is on now (between ShowDateTimeStart and ShowDateTimeEnd). */
    public boolean isNowVisible() {
        Date start = getDateTime("ShowDateTimeStart");
        Date end = getDateTime("ShowDateTimeEnd");
        Date now = new Date();
        // Start is inclusive and end exclusive: a show from 20:00 to 21:00 is on at 20:00 and off
        // at 21:00.
        return start != null && end != null && !now.before(start) && now.before(end);
    }

    /** 0 when the column is missing or not a number. */
    public int getInt(String column) {
        try {
            // Integer.parseInt(null) throws NumberFormatException, so a missing column also gives
            // 0; "1.5" gives 0 too.
            return Integer.parseInt(get(column));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1" or "true" is true; anything else, or no value, is false. */
    public boolean getBoolean(String column) {
        String value = get(column);
        // "TRUE" also counts as true; "yes" or "2" do not.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** The time of day of an "HH:mm:ss" column; null when missing or malformed. */
    public Date getTime(String column) {
        return DateParser.parseTime(get(column));
    }

    /** The row's object type, the index of the PrefKeys name tables. */
    @Override
    public int index() {
        return getInt("ObjectType");
    }
}
