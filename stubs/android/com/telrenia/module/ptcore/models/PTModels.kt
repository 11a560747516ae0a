// Stand-in for the PT platform SDK (not served here): its image and media models.
package com.telrenia.module.ptcore.models

import android.content.Context
import android.net.Uri
import android.os.Parcel

/** An image: a local resource, a url, a uri or a plain colour. */
sealed class PTImage {
    class Local(val res: Int) : PTImage()
    class FromUrl(val url: String) : PTImage()
    class FromUri(val uri: Uri) : PTImage()
    class Color(val color: Int) : PTImage()

    fun writeTo(parcel: Parcel) {
        when (this) {
            is Local -> { parcel.writeInt(0); parcel.writeInt(res) }
            is FromUrl -> { parcel.writeInt(1); parcel.writeString(url) }
            is FromUri -> { parcel.writeInt(2); parcel.writeString(uri.toString()) }
            is Color -> { parcel.writeInt(3); parcel.writeInt(color) }
        }
    }

    companion object {
        fun readFrom(parcel: Parcel): PTImage = when (parcel.readInt()) {
            0 -> Local(parcel.readInt())
            1 -> FromUrl(parcel.readString()!!)
            2 -> FromUri(Uri.parse(parcel.readString()))
            else -> Color(parcel.readInt())
        }
    }
}

/** An image, a video, or both. */
class PTMedia(val image: PTImage?, val video: Uri? = null)
