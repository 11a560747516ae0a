package net.pelvevik.androidcolocator.db;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import net.pelvevik.androidcolocator.database.GOSQLiteProvider;

/**
 * Loads the rows of an SQL query on the festival database in the background, for the lists that
 * take a cursor through the loader machinery; the cursor is closed when the loader lets it go.
 */
public class SqlCursorLoader extends CursorLoader {

    private final String sql;
    private final String[] args;
    private boolean prefetch = true;

    /** {@code args} fill the query's {@code ?} in order; null when it has none. */
    public SqlCursorLoader(Context context, String sql, String[] args) {
        super(context);
        this.sql = sql;
        // A null args becomes an empty array, which QueryHelper then hands to rawQuery as null.
        this.args = args != null ? args : new String[0];
    }

    /** The query with its ##SORT_ORDER## filled with {@code sortOrder} (left as it is when null). */
    public SqlCursorLoader(Context context, String sql, String sortOrder, String[] args) {
        // Every ##SORT_ORDER## is replaced as plain text: "... ORDER BY ##SORT_ORDER##" with
        // "title" gives "... ORDER BY title".
        this(context, sortOrder != null ? sql.replace("##SORT_ORDER##", sortOrder) : sql, args);
    }

    /** Whether the rows are read in the background before they are delivered (the default). */
    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    @Override
    public Cursor loadInBackground() {
        // A failed query gives null, which the loader delivers as it is.
        Cursor cursor = QueryHelper.query(GOSQLiteProvider.getInstance(getContext()).getDatabase(), sql, args);
        if (cursor != null && prefetch) {
            // Reads the rows here, off the main thread.
            cursor.getCount();
        }
        // Without prefetch, the rows are first read wherever the cursor is first used.
        return cursor;
    }
}
