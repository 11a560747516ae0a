package com.allevan.android.goevent.goframework.ota

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.gcframework.util.GCSyncService
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.QueryHelper
import okhttp3.Request
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Loads a project's data over the air: downloads [url] (a zip holding one SQLite database, sent
 * with the project's token), opens the database and hands it to [onDatabaseReady], whose base
 * copies its texts into the festival database. Then tells the screens (OTA broadcast). Runs on the
 * caller's thread, which must not be the main one.
 */
abstract class OtaDatabaseLoader(context: Context, private val url: String, private val projectVersion: String, private val projectToken: String) {

    protected val mContext: Context = context.applicationContext

    /** Called before the download starts. */
    abstract fun onBeforeLoad()

    /** The folder the downloaded database is written to; null loads nothing. */
    abstract fun tempSchedulePath(): String?

    abstract fun projectName(): String?

    /** Whether the database was downloaded and applied. */
    fun load(): Boolean {
        onBeforeLoad()
        val folder = tempSchedulePath() ?: return false
        val file = File(folder, "${projectName()}-$projectVersion.sqlite")
        val request = Request.Builder().url(url).header("token", projectToken).build()
        GCSyncService.getOkHttpClient(mContext).newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) return false
            ZipInputStream(body.byteStream()).use { zip ->
                zip.nextEntry ?: return false
                file.parentFile?.mkdirs()
                file.outputStream().use { zip.copyTo(it) }
            }
        }
        try {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { onDatabaseReady(it) }
        } finally {
            file.delete()
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("com.allevan.android.goevent.gcframework.action.OTA"))
        return true
    }

    /** Copies the downloaded texts over the festival's own, in one transaction. */
    open fun onDatabaseReady(database: SQLiteDatabase) {
        val cursor = QueryHelper.query(database, "SELECT foreign_id, value FROM TEXTS") ?: return
        val festival = GOSQLiteProvider.getInstance(mContext).database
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
