/*
 * Builds a member request whose JSON nests a customer object holding password and user_email.
 * createRequestBody serializes it with Gson into a UTF-8 JSON body, so the customer key wraps both
 * credentials.
 */
package com.allevan.android.goevent.goframework.showclix.api.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

data class ShowclixMemberRequestBody(
    val customer: Customer?,
) {

    fun createRequestBody(): RequestBody {
        return Gson()
            .toJson(this)
            .toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    data class Customer(
        val password: String?,
        @field:SerializedName("user_email")
        val userEmail: String?,
    )
}
