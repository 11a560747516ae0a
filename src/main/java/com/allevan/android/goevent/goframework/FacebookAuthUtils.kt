/*
 * Adds the stored user JSON as auth_token and a fixed facebook-mobile auth_type to a form being
 * built.
 */
package com.allevan.android.goevent.goframework

import android.content.Context
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import okhttp3.FormBody

fun addAuthFields(builder: FormBody.Builder, context: Context) {
    val accountManager = FavoritesManager.getInstance(context)
    builder.add("auth_token", accountManager.userJson)
    builder.add("auth_type", "facebook-mobile")
}
