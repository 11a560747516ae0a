/*
 * Wraps a JSON string already held in memory and hands it back unchanged, so it can travel through
 * a Parcel as plain text.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcel
import android.os.Parcelable

class PTDirectTemplateFetcher(private val json: String): IJsonConfigFetcher {

    override suspend fun fetchConfig(): String = json

    override fun describeContents(): Int = 0

    /**
     * The parcel carries only this string, which createFromParcel reads back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) =
        parcel.writeString(json)

    companion object CREATOR : Parcelable.Creator<PTDirectTemplateFetcher> {
        override fun createFromParcel(parcel: Parcel): PTDirectTemplateFetcher =
            PTDirectTemplateFetcher(parcel.readString())

        override fun newArray(size: Int): Array<PTDirectTemplateFetcher?> = arrayOfNulls(size)
    }
}
