// Stand-in for the PT platform SDK's fan-cam module (not served here): a fan-cam photo.
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage
import java.io.File
import java.text.DateFormat
import java.util.Date

/** A photo: its image, when it was taken, its id on the backend once shared, its file here. */
class PTPhoto(val image: PTImage, val date: Date, val remoteId: String?, val localFile: File?) : Parcelable {
    fun hasFile() = localFile?.exists() == true

    val detailsSpannable: CharSequence
        get() = DateFormat.getDateTimeInstance().format(date)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        image.writeTo(dest)
        dest.writeLong(date.time)
        dest.writeString(remoteId)
        dest.writeString(localFile?.path)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTPhoto> {
            override fun createFromParcel(parcel: Parcel) =
                PTPhoto(PTImage.readFrom(parcel), Date(parcel.readLong()), parcel.readString(), parcel.readString()?.let { File(it) })
            override fun newArray(size: Int) = arrayOfNulls<PTPhoto>(size)
        }
    }
}

/** A photo as the backend lists it. */
class RawPhoto(val id: String, val url: String)
