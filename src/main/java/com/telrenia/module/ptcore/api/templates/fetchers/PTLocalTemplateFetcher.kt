/*
 * Reads a JSON config from a raw Android resource given by its id, opening and reading the file
 * afresh on every fetch with no caching.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.PTCore

class PTLocalTemplateFetcher(private val templateResource: Int): IJsonConfigFetcher {

    /**
     * Taken from the PTCore context when the object is built, so PTCore must be set up before
     * construction, including inside createFromParcel.
     */
    private val resources = PTCore.getInstance().context.resources

    override suspend fun fetchConfig(): String = resources
        .openRawResource(templateResource)
        .bufferedReader()
        .use { it.readText() }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) =
        parcel.writeInt(templateResource)

    companion object CREATOR : Parcelable.Creator<PTLocalTemplateFetcher> {
        override fun createFromParcel(parcel: Parcel): PTLocalTemplateFetcher =
            PTLocalTemplateFetcher(parcel.readInt())

        override fun newArray(size: Int): Array<PTLocalTemplateFetcher?> = arrayOfNulls(size)
    }

}
