package net.pelvevik.androidcolocator.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Runs a raw query; a query that fails gives null instead of an exception, which every caller
 * checks for.
 */
public final class QueryHelper {

    private static final String TAG = "QueryHelper";

    private QueryHelper() {
    }

    public static Cursor query(SQLiteDatabase db, String sql, String... args) {
        try {
            // An empty vararg is handed on as null, which rawQuery takes as no bound arguments.
            return db.rawQuery(sql, args.length == 0 ? null : args);
        } catch (SQLException e) {
            // The SQL text is logged but its arguments are not.
            Log.w(TAG, "Query failed: " + sql, e);
            return null;
        }
    }

    /** The first column of the first row, or null when there is none or the query fails. */
    public static String queryString(SQLiteDatabase db, String sql, String... args) {
        Cursor cursor = query(db, sql, args);
        if (cursor == null) {
            return null;
        }
        try {
            // A NULL first column also gives null. The finally closes the cursor even when reading
            // fails.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
