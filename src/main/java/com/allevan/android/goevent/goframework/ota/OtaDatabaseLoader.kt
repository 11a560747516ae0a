package com.allevan.android.goevent.goframework.ota

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.QueryHelper
import java.io.File

/**
 * Loads a project's data over the air: downloads the zip (holding one SQLite database) as
 * [OtaLoader] does, opens the database and hands it to [onDatabaseReady], whose base copies its
 * texts into the festival database. Then tells the screens (OTA broadcast). Runs on the caller's
 * thread, which must not be the main one.
 */
abstract class OtaDatabaseLoader(context: Context, url: String, projectVersion: String, projectToken: String) :
    OtaLoader(context, url, projectVersion, projectToken) {

    /** Called before the download starts. */
    abstract fun onBeforeLoad()

    /** The folder the downloaded database is written to; null loads nothing. */
    abstract fun tempSchedulePath(): String?

    abstract fun projectName(): String?

    /** A database update brings no images. */
    override fun resourcePath(): String? = null

    override fun tempImagePath(): String? = null

    /** Whether the database was downloaded and applied. */
    override fun load(): Boolean {
        onBeforeLoad()
        // Without a folder nothing is downloaded, but onBeforeLoad has already run.
        val folder = tempSchedulePath() ?: return false
        // Example: project "fest", version "42" gives fest-42.sqlite. A null project name gives
        // null-42.sqlite.
        val file = File(folder, "${projectName()}-$projectVersion.sqlite")
        // Only the zip's first entry is written. An empty zip returns null, and nothing is loaded.
        download { zip ->
            zip.nextEntry ?: return@download null
            file.parentFile?.mkdirs()
            file.outputStream().use { zip.copyTo(it) }
        } ?: return false
        // The database is closed by use before finally deletes the file, which happens even when
        // onDatabaseReady throws.
        try {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { onDatabaseReady(it) }
        } finally {
            file.delete()
        }
        // Sent only after the texts are applied.
        sendOtaBroadcast()
        return true
    }

    /** Copies the downloaded texts over the festival's own, in one transaction. */
    open fun onDatabaseReady(database: SQLiteDatabase) {
        // A failed query leaves the festival's texts as they are.
        val cursor = QueryHelper.query(database, "SELECT foreign_id, value FROM TEXTS") ?: return
        val festival = GOSQLiteProvider.getInstance(mContext).database
        // One transaction: either all the rows are written, or, if one fails, none are.
        festival.beginTransaction()
        try {
            cursor.use {
                while (it.moveToNext()) {
                    festival.execSQL("INSERT OR REPLACE INTO TEXTS (foreign_id, value) VALUES (?, ?)", arrayOf(it.getInt(0), it.getString(1)))
                }
            }
            festival.setTransactionSuccessful()
        } finally {
            festival.endTransaction()
        }
    }
}
