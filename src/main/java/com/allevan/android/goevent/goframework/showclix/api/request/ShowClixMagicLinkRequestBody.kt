/*
 * Holds the email and link used to ask for a magic link. createRequestBody turns it into a UTF-8
 * JSON request body with Gson, under the keys user_email and link.
 */
package com.allevan.android.goevent.goframework.showclix.api.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

data class ShowClixMagicLinkRequestBody(
    @field:SerializedName("user_email")
    val email: String?,
    @field:SerializedName("link")
    val deeplink: String?,
) {

    fun createRequestBody(): RequestBody {
        return Gson()
            .toJson(this)
            .toRequestBody("application/json; charset=utf-8".toMediaType())
    }
}
