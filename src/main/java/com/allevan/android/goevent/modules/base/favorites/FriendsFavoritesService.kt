package com.allevan.android.goevent.modules.base.favorites

import android.content.Intent
import com.allevan.android.goevent.goframework.GOAccountService
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import java.io.IOException

/**
 * Fetches the favourites the user's friends share, in the background, and hands them to the
 * account; a failed fetch only ends the sync, so a later one can run.
 */
class FriendsFavoritesService : GOAccountService("FriendsFavoritesService") {

    @Deprecated("IntentService's callback")
    override fun onHandleIntent(intent: Intent?) {
        val manager = FavoritesManager.getInstance(this)
        try {
            // client!! throws if the account service holds no client.
            client!!.newCall(FavoritesEndpoint.FRIENDS_FAVORITE.request(this)).execute().use { response ->
                val body = response.body?.string()
                if (response.isSuccessful && body != null) {
                    manager.updateFavoritesForUser(body)
                    // Only a successful response with a body returns here and skips the reset.
                    return
                }
            }
        } catch (e: IOException) {
            // handled below: the sync ends without new favourites
        }
        // Reached after a failed response, a null body or an IOException. Other exceptions
        // propagate without the reset.
        manager.resetFriendsSync()
    }
}
