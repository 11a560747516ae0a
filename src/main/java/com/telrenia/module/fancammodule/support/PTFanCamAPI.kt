/*
 * Declares the Retrofit endpoints for uploading a photo, fetching overlays and listing an
 * attendee's photos. Each call returns a Deferred for the caller to await, so the Retrofit
 * instance needs a call adapter that produces Deferred.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.RawPhoto
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Url

interface PTFanCamAPI {
    /**
     * The three ids fill the path segments. The photo goes as a single multipart part, with the
     * OS, device and QR values sent as headers.
     */
    @POST("brand/{brandId}/event/{eventId}/stream/{streamId}/photos")
    @Multipart
    fun postV2Photo(
        @Path("brandId") brandId: String,
        @Path("eventId") eventId: String,
        @Path("streamId") streamId: String,
        @Part file: MultipartBody.Part,
        @Header("Thuzi-OS") os: String,
        @Header("DeviceId") deviceId: String,
        @Header("Thuzi-QR") qrCode: String
    ): Deferred<Response<ResponseBody>>

    @Headers("Content-type: application/json")
    @GET
    fun getV2Overlays(
        @Url url: String,
        @Header("Authorization") auth: String
    ): Deferred<Response<ResponseBody>>

    /**
     * The response body is converted straight to a list of RawPhoto rather than returned raw.
     */
    @Headers("Content-type: application/json")
    @GET("brand/{brandId}/event/{eventId}/attendee/tags/{attendeeToken}")
    fun getV2Photos(
        @Path("brandId") brandId: String,
        @Path("eventId") eventId: String,
        @Path("attendeeToken") attendeeToken: String
    ): Deferred<List<RawPhoto>>
}
