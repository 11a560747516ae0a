/*
 * Updates the stored editorial HTML after an OTA database download, but only for users who have
 * finished onboarding. Each row from TEXTS is compared with the current content from
 * MultiProjectManager, and rows that look like HTML and differ from it replace it.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.allevan.android.goevent.goframework.ota.OtaDatabaseLoader
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.utils.GOFileUtils

/**
 * Ota loader that updates the multi-project editorial content
 */
class TextsOtaLoader(context: Context, url: String, projectVersion: String, projectToken: String): OtaDatabaseLoader(context, url, projectVersion, projectToken) {
  private val selectTextsQuery = "SELECT foreign_id, value  FROM TEXTS WHERE foreign_id = "
  /**
   * Index of value in the SELECT list; foreign_id is 0.
   */
  private val valueColumnIndex = 1

  override fun onBeforeLoad() {
    // Nothing to do
  }

  override fun onDatabaseReady(database: SQLiteDatabase) {
    super.onDatabaseReady(database)

    if (EncryptedSharedPreferences("goevent", mContext).getBoolean(PrefKeys.onboardingFinishedKey(), false)) {
      // This call can itself save ERROR_TEXT when no editorial content exists yet.
      val currentValue = MultiProjectManager.getEditorialContent(mContext)
      QueryHelper.query(database, selectTextsQuery)?.let { cursor ->
        while (cursor.moveToNext()) {
          val newValue = cursor.getString(valueColumnIndex)
          // Each matching row overwrites the previous one, so the last such row wins.
          if (newValue.startsWith("<div") && newValue != currentValue) {
            MultiProjectManager.setEditorialContent(mContext, newValue)
          }
        }

        cursor.close()
      }
    }
  }

  override fun tempSchedulePath(): String? {
    return GOFileUtils.getMainProjectTempSchedulePath(mContext)
  }

  override fun projectName(): String? {
    return "vancouverpride-2021"
  }
}
