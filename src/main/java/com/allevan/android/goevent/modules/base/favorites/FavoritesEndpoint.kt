/*
 * Builds the OkHttp POST request for each favorites server call. request combines a form body and
 * a URL, both chosen by switching on the enum constant. Every URL is an ApiUrls format pattern
 * filled with the FavoritesManager upid. Bodies carry authentication fields from FavoritesManager
 * or addAuthFields, and only SYNC also sends the locally built favorites payload.
 */
package com.allevan.android.goevent.modules.base.favorites

import android.content.Context
import com.allevan.android.goevent.goframework.addAuthFields
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import net.pelvevik.androidcolocator.bindings.ApiUrls
import okhttp3.FormBody
import okhttp3.Request
import java.util.Locale

enum class FavoritesEndpoint {
    SYNC,
    LIST,
    FRIENDS_FAVORITE;

    companion object

    /**
     * Every endpoint is sent as a POST with a form body, including the list and friends reads.
     */
    private fun buildPost(body: FormBody, url: String): Request {
        return Request.Builder().url(url).post(body).build()
    }

    private fun buildBody(context: Context): FormBody {
        // The when has no else branch, so adding an enum constant will not compile until it gets a
        // body builder here.
        return when (this) {
            SYNC -> buildSyncBody(context)
            LIST -> buildListBody(context)
            FRIENDS_FAVORITE -> buildFriendsFavoriteBody(context)
        }
    }

    /**
     * Unlike the other two bodies, this one relies on the shared addAuthFields helper rather than
     * setting the auth fields itself.
     */
    private fun buildFriendsFavoriteBody(context: Context): FormBody {
        val builder: FormBody.Builder = FormBody.Builder()
        addAuthFields(builder, context)
        return builder.build()
    }

    private fun buildListBody(context: Context): FormBody {
        val builder: FormBody.Builder = FormBody.Builder()
        val manager = FavoritesManager.getInstance(context)
        // The auth_token field carries the manager's userJson, and auth_user_id is added only when
        // a user id exists.
        builder.add("auth_token", manager.userJson)
        builder.add("auth_type", manager.authType)
        val userId = FavoritesManager.getInstance(context).userId
        if (userId != null) {
            builder.add("auth_user_id", userId)
        }
        return builder.build()
    }

    private fun buildSyncBody(context: Context): FormBody {
        val manager = FavoritesManager.getInstance(context)

        val builder = FormBody.Builder()
        builder.add("auth_token", manager.userJson)
        val share = manager.sharePreference
        builder.add("share_favorites", if (share) "1" else "0")

        val userId = manager.userId
        if (userId != null) {
            builder.add("auth_user_id", userId)
        }

        val payload = manager.buildSyncPayload()
        // A null payload is sent as "[]", an empty JSON array, so the data field is always
        // present.
        builder.add("data", if (payload != null) payload else "[]")

        builder.add("auth_type", manager.authType)

        // Every sync request sends callback=1 as a fixed value.
        builder.add("callback", "1")

        return builder.build()
    }

    private fun buildUrl(context: Context): String {
        val manager: FavoritesManager = FavoritesManager.getInstance(context)
        // The else branch covers FRIENDS_FAVORITE. Locale.US keeps the formatted upid in ASCII
        // digits whatever the device locale.
        return when (this) {
            SYNC -> String.format(Locale.US, ApiUrls.instance.getFavoritesUpdateUrl(), manager.upid)
            LIST -> String.format(Locale.US, ApiUrls.instance.getFavoritesListUrl(), manager.upid)
            else -> String.format(Locale.US, ApiUrls.instance.getFavoritesFriendsUrl(), manager.upid)
        }
    }

    fun request(context: Context): Request {
        return buildPost(buildBody(context), buildUrl(context))
    }

}
