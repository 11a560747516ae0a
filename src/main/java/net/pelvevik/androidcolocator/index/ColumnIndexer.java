package net.pelvevik.androidcolocator.index;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;

import java.util.Locale;

/**
 * Sections of an alphabetical list: the first letter of a text column of the current row, in
 * capitals ("dj aurora" is in section "D").
 */
public class ColumnIndexer implements GOSortOrderView.SectionColumn {

    private final Cursor cursor;
    private final int column;

    public ColumnIndexer(Cursor cursor, String column) {
        this.cursor = cursor;
        // Looked up once here; -1 when the cursor has no such column, and then every section is
        // "".
        this.column = cursor.getColumnIndex(column);
    }

    @Override
    public String getSection() {
        String value = column < 0 ? null : cursor.getString(column);
        // Only the first char is taken. Upper-casing follows the device locale, so in a Turkish
        // locale "i" becomes "İ".
        return value == null || value.isEmpty() ? "" : value.substring(0, 1).toUpperCase(Locale.getDefault());
    }
}
