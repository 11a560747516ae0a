/*
 * Keeps the notification opt-in map, keyed by id, as JSON in encrypted preferences. When nothing
 * has been saved yet, loading falls back to the opt-in table in the database. Saving writes the
 * JSON and dispatches the set of opted-in ids to the store, so the store matches what was saved.
 * With a null context, loading returns null and saving writes nothing.
 */
package net.pelvevik.androidcolocator.optins

import android.content.Context
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.modules.store.ChangeOptIns
import com.allevan.android.goevent.modules.store.StoreManager
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.json.GsonProvider
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

class OptInsRepository(private val context: Context?) {

    fun loadOptIns(): LinkedHashMap<Int, NotificationOptIns>? {
        return context?.let { ctx ->
            val preferences = EncryptedSharedPreferences("goevent", ctx)
            val optInsNotifications =
                preferences.getString(PrefKeys.optInsNotificationsKey(), null)

            if (optInsNotifications != null) {
                // The type token keeps the generic key and value types, which Gson needs to
                // rebuild a LinkedHashMap of Int to NotificationOptIns.
                val type = OptInMapLoadType().type
                GsonProvider.gson.fromJson<LinkedHashMap<Int, NotificationOptIns>>(optInsNotifications, type)
            } else {
                loadOptInsFromDb(ctx)
            }
        }
    }

    fun saveOptIns(optInMap: LinkedHashMap<Int, NotificationOptIns>){
        val type = OptInMapSaveType().type
        val notificationsJson = Gson().toJson(optInMap, type)

        // Save updated opt-ins
        context?.let {
            val encryptedSharedPreferences =
                EncryptedSharedPreferences("goevent", it)

            encryptedSharedPreferences.putString(
                PrefKeys.optInsNotificationsKey(),
                notificationsJson
            )
            val rootState = StoreManager.from(it).store
            // Only ids whose entry is opted in are sent. For example, a map with id 1 opted in and
            // id 2 opted out dispatches the key set {1}.
            rootState.dispatch(ChangeOptIns(optInMap
                .filter { (_, value) -> value.isOptedIn }
                .keys)
            )
        }
    }

    class OptInMapLoadType: TypeToken<LinkedHashMap<Int, NotificationOptIns>>()
    class OptInMapSaveType: TypeToken<LinkedHashMap<Int, NotificationOptIns>>()
    private fun loadOptInsFromDb(context: Context): LinkedHashMap<Int, NotificationOptIns>? {
        val databaseManager = GOSQLiteProvider.getInstance(context)
        val sql = "SELECT NotificationOptins._id AS Id, " +
                "NotificationOptins.label AS Label FROM NotificationOptins"
        val cursor = QueryHelper.query(databaseManager.getDatabase(), sql)
        if (cursor != null) {
            // The sequence yields the same cursor after each successful move. Each
            // NotificationOptIns is therefore built from the current row before the next move, and
            // the lazy sequence is consumed by associateBy.
            val cursorEager = generateSequence {
                if (cursor.moveToNext()){
                    cursor
                } else null
            }.map { c: Cursor ->
                NotificationOptIns(c)
            }

            // If two rows share an id, the later row's value replaces the earlier one. Key order
            // follows the order of the rows.
            val optInMap = cursorEager.associateBy {
                it.id
            }
            val mutableOptInMap = LinkedHashMap(optInMap)

            // The cursor is closed only after associateBy has read every row. Closing it earlier
            // would cut off the lazy sequence.
            cursor.close()

            return mutableOptInMap

        }

        return null
    }
}
