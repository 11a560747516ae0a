/*
 * Wraps a verification token and serializes it with Gson into a UTF-8 JSON request body whose only
 * key is token. With default Gson settings, a null token is left out.
 */
package com.allevan.android.goevent.goframework.showclix.api.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

data class ShowClixMagicVerificationRequestBody(
    @field:SerializedName("token")
    val token: String?,
) {
    fun createRequestBody(): RequestBody {
        return Gson()
            .toJson(this)
            .toRequestBody("application/json; charset=utf-8".toMediaType())
    }
}
