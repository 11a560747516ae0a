// Stand-in for the PT platform SDK's fan-cam module (not served here): its overlay and style
// models.
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

/** A frame drawn over fan-cam photos: its preview, and its portrait and landscape images. */
class PTOverlay(val preview: PTImage, val portrait: PTImage = preview, val landscape: PTImage? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        preview.writeTo(dest)
        portrait.writeTo(dest)
        dest.writeInt(if (landscape == null) 0 else 1)
        landscape?.writeTo(dest)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTOverlay> {
            override fun createFromParcel(parcel: Parcel) =
                PTOverlay(PTImage.readFrom(parcel), PTImage.readFrom(parcel), if (parcel.readInt() == 1) PTImage.readFrom(parcel) else null)
            override fun newArray(size: Int) = arrayOfNulls<PTOverlay>(size)
        }
    }
}

class CameraStyle(
    val btnDelete: PTImage, val btnDone: PTImage, val btnFlash: PTImage, val btnOverlays: PTImage,
    val btnSwitchCamera: PTImage, val btnRetakePic: PTImage, val btnTakePic: PTImage, val btnShare: PTImage,
    val bg: PTImage?,
)

class OverlaysStyle(val bg: PTImage?, val header: PTImage?, val itemBg: PTImage?)

/** The fan-cam screens' look. */
class PTFanCamStyle(val cameraStyle: CameraStyle, val overlaysStyle: OverlaysStyle)
