/*
 * Runs in the background and either pushes local favorite changes to the server or pulls the
 * server's list. It pushes when there are unsynced changes or the intent forces a sync. For
 * anonymous users, onHandleIntent first requires a connection and a successful account-info sync.
 * syncFavorites and fetchFavorites each post a FavoritesEndpoint request with the inherited
 * client. On success they hand the body and the Gc-Reference-Date time to
 * FavoritesManager.applyServerSync and send code 0 to the optional ResultReceiver.
 * markSyncFinished is called on each early return and after the push or pull.
 */
package com.allevan.android.goevent.modules.base.favorites

import android.content.Intent
import android.os.ResultReceiver
import com.allevan.android.goevent.goframework.GOAccountService
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

class FavoritesSyncService : GOAccountService(LOG_TAG) {

    /**
     * Replaced on every intent; it stays null when the caller passed no receiver, and the success
     * send is then skipped.
     */
    private var statusReceiver: ResultReceiver? = null

    @Throws(RuntimeException::class)
    private fun readReferenceDate(response: Response): String {
        return response.header(
            "Gc-Reference-Date",
            null
        ) ?: throw RuntimeException("Http no header returned from Gc-Reference-Date")
    }

    @Throws(RuntimeException::class)
    private fun parseReferenceTime(response: Response): Long {
        // The header holds seconds, converted here to milliseconds, so "12" gives 12000. A
        // non-numeric value makes toLong throw a NumberFormatException.
        return 1000 * readReferenceDate(response).toLong()
    }

    private fun fetchFavorites() {
        val manager = FavoritesManager.getInstance(this)
        if (manager.hasUpid()) {
            try {
                // A null client makes !! throw a NullPointerException, which is a RuntimeException
                // and is caught below like a failed request.
                val client = client!!
                val response = client.newCall(FavoritesEndpoint.LIST.request(this)).execute()
                if (response.isSuccessful) {
                    val time = parseReferenceTime(response)
                    manager.applyServerSync(response.body?.string(), time)
                    statusReceiver?.send(0, null)
                } else {
                    // A non-2xx response becomes a RuntimeException, so it follows the same path
                    // as network errors and no status is sent.
                    throw RuntimeException("Http error " + response.code + " " + response.message)
                }
            } catch (ex: Exception) {
                // IO, JSON and runtime failures end the fetch quietly without notifying the
                // receiver; any other exception is rethrown to the caller.
                if (ex is IOException || ex is JSONException || ex is RuntimeException) {
                }
                else {
                    throw ex
                }
            }
        }
    }

    private fun syncFavorites() {
        val manager = FavoritesManager.getInstance(this)
        if (manager.hasUpid()) {
            try {
                val client = client!!
                // Same flow as fetchFavorites, but it posts the SYNC request, which uploads the
                // local payload before applying the server reply.
                val response = client.newCall(FavoritesEndpoint.SYNC.request(this)).execute()
                if (response.isSuccessful) {
                    val time = parseReferenceTime(response)
                    manager.applyServerSync(response.body?.string(), time)
                    statusReceiver?.send(0, null)
                } else {
                    throw RuntimeException(
                        "Http error " + response.code + "  " + response.message
                    )
                }
            }
            catch (ex: Exception) {
                if (ex is IOException || ex is JSONException || ex is RuntimeException) {
                } else {
                    throw ex
                }
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        statusReceiver = intent?.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER")
        // The share option is read but not acted on.
        intent?.getBooleanExtra("extra_send_share_favorites", false)

        val manager: FavoritesManager = FavoritesManager.getInstance(this)

        // Signed-in users skip these checks and go straight to deciding between push and pull.
        if (manager.isAnonymous) {
            if (!manager.isConnected) {
                manager.markSyncFinished()
                return
            }

            // If account info cannot be synced, the run ends here and is still marked finished.
            if (!syncAccountInfo()) {
                manager.markSyncFinished()
                return
            }
        }


        // The extra_force_sync flag forces a push even when there are no local changes.
        val hasPendingSync = FavoritesManager.getInstance(this).hasUnsyncedChanges() || (intent != null && intent.getBooleanExtra("extra_force_sync", false))

        if (hasPendingSync) {
            syncFavorites()
        } else if (!hasPendingSync) {
            fetchFavorites()
        }

        manager.markSyncFinished()
    }

    companion object {
        private val LOG_TAG = FavoritesSyncService::class.java.simpleName
    }
}
