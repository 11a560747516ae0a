/*
 * Gson targets for the member API's JSON: data holds the member's id and attributes, which carry
 * the e-mail and validation token, and absent fields stay null.
 */
package com.allevan.android.goevent.goframework.showclix.api

import com.google.gson.annotations.SerializedName

/**
 * A Showclix member as the member API returns it.
 */
class ShowclixAuthenticationResult(@SerializedName("data") val data: Data?) {

    class Data(
        @SerializedName("id") val id: String?,
        @SerializedName("attributes") val attributes: Attributes?
    )

    class Attributes(
        @SerializedName("validation_token") val validationToken: String?,
        @SerializedName("email") val email: String?
    )
}
