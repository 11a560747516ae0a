/*
 * Wraps a list of PTOverlay so it can travel in a Parcel. writeToParcel writes the count and then
 * each overlay, and OverlayProviderCreator reads them back in the same order through
 * PTOverlay.CREATOR.
 */
package com.telrenia.module.fancammodule.support

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.fancammodule.types.PTOverlay

class PTOverlayProvider(
    private val overlays: List<PTOverlay>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(overlays.size)
        for (overlayItem in overlays) {
            overlayItem.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = OverlayProviderCreator()
    }

    class OverlayProviderCreator : Parcelable.Creator<PTOverlayProvider> {
        override fun createFromParcel(parcel: Parcel): PTOverlayProvider {
            val count = parcel.readInt()
            val overlays = ArrayList<PTOverlay>(count)
            var i = count
            // Reads exactly count items. The order must match writeToParcel, because Parcel values
            // carry no names.
            while (i != 0) {
                overlays.add(PTOverlay.CREATOR.createFromParcel(parcel))
                i--
            }
            return PTOverlayProvider(overlays)
        }

        override fun newArray(size: Int): Array<PTOverlayProvider?> {
            return arrayOfNulls(size)
        }
    }

    fun getOverlays(): List<PTOverlay> = overlays

    fun getOverlayItems(): List<PTOverlay> = overlays
}
