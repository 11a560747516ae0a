/*
 * Keeps the pending favourite changes of FavoritesSyncContract in a private SQLite file, through
 * an SQLiteOpenHelper made in onCreate. Every operation ignores the URI's path and acts on the
 * whole entries table, so callers choose rows only through selection and its arguments.
 */
package com.allevan.android.goevent.goframework.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

/**
 * Stores the rows of [FavoritesSyncContract] in the app's own database.
 */
class FavoritesSyncProvider : ContentProvider() {

    private lateinit var helper: SQLiteOpenHelper

    /**
     * Only builds the helper: the file is opened, and the table created, on the first
     * readableDatabase or writableDatabase access.
     */
    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, "favorites_sync.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE ${FavoritesSyncContract.Entries.TABLE} (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "object_id INTEGER, type INTEGER, timestamp INTEGER, added INTEGER, must_sync INTEGER)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    /**
     * The cursor is returned open, and the caller must close it.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor =
        helper.readableDatabase.query(FavoritesSyncContract.Entries.TABLE, projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = helper.writableDatabase.insert(FavoritesSyncContract.Entries.TABLE, null, values)
        // SQLite's insert gives -1 on failure, which becomes null; otherwise the row id is
        // appended, e.g. id 7 gives .../entries/7.
        return if (id < 0) null else Uri.withAppendedPath(uri, id.toString())
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        helper.writableDatabase.update(FavoritesSyncContract.Entries.TABLE, values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        helper.writableDatabase.delete(FavoritesSyncContract.Entries.TABLE, selection, selectionArgs)

    /**
     * Every URI gets the same directory type, since single-row URIs are not told apart.
     */
    override fun getType(uri: Uri): String = "vnd.android.cursor.dir/vnd.${FavoritesSyncContract.AUTHORITY}.entries"
}
