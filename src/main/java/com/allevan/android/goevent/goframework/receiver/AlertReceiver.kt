/*
 * Turns a fired reminder alarm into a notification. The alarm's data URI names a table and a row
 * id, and the row's title is read from the local database. FavoriteReminderManager's chosen delay
 * then shapes the message that GONotificationManager posts.
 */
package com.allevan.android.goevent.goframework.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.notification.ReminderNotification
import com.allevan.android.goevent.goframework.notification.model.notification.ContentNotification
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.QueryHelper

/**
 * A favourite's reminder alarm went off: posts the reminder that it starts soon. The alarm's data
 * names the favourite (the Shows or Performances row, see FavoriteReminderManager).
 */
class AlertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing URI, id or title ends the call quietly, and no notification is posted.
        val uri = intent.data ?: return
        val id = uri.lastPathSegment ?: return
        // Only a first path segment of exactly "Performances" looks up the artist through the
        // performance; any other segment, such as "Shows", reads the title from ShowsExtended.
        val query = if (uri.pathSegments.firstOrNull() == "Performances") {
            "SELECT Artists.title FROM Performances, Artists WHERE Performances._id = ? AND Artists._id = Performances.artist_id"
        } else {
            "SELECT object_title FROM ShowsExtended WHERE _id = ?"
        }
        val title = QueryHelper.queryString(GOSQLiteProvider.getInstance(context).database, query, id) ?: return
        val delay = FavoriteReminderManager.getInstance(context).selectedDelay
        val message = FavoriteReminderManager.formatReminderText(context, title, delay)
        // The key joins table and id, e.g. reminder_Shows_42, so every alarm for the same row
        // yields the same key.
        GONotificationManager.from(context).postNotification(
            ReminderNotification(ContentNotification("reminder_${uri.pathSegments.first()}_$id", message, System.currentTimeMillis(), true))
        )
    }
}
