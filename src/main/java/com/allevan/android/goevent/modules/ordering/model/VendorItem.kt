/*
 * Holds one orderable vendor item, with its optional price and its named variations, and turns it
 * into an Android Parcel and back so it can be passed between components. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. The price is preceded
 * by a presence flag, and the variations by a count followed by key and value pairs.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

data class VendorItem(
    val id: String?,
    private val externalId: String?,
    val title: String?,
    val subtitle: String?,
    private val imageUrl: String?,
    private val imageSuffix: String?,
    val price: Money?,
    var variations: HashMap<String, ItemVariation>
) : Parcelable {

    /**
     * Tries the image URL first, then the suffix, then a fixed resource-style name, so the result
     * is never null.
     */
    fun getImageUrlOrDefault() = imageUrl ?: imageSuffix
        ?: "ordering_vendor_item_placeholder"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(externalId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(imageUrl)
        parcel.writeString(imageSuffix)
        // A 1 or 0 marker comes before the optional price so the reader knows whether a Money
        // record follows.
        if (price != null) {
            parcel.writeInt(1)
            price.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The size is written first so createFromParcel can loop exactly that many times; for
        // example, two variations write 2, then key, value, key, value.
        parcel.writeInt(variations.size)
        for (entry in variations) {
            parcel.writeString(entry.key)
            entry.value.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VendorItem> = object : Parcelable.Creator<VendorItem> {
            override fun createFromParcel(source: Parcel): VendorItem = source.run {
                val id = readString()
                val externalId = readString()
                val title = readString()
                val subtitle = readString()
                val imageUrl = readString()
                val imageSuffix = readString()
                val price = if (readInt() != 0) Money.CREATOR.createFromParcel(this) else null
                val size = readInt()
                val variations = HashMap<String, ItemVariation>(size)
                for (i in 1..size) {
                    variations[readString()] = ItemVariation.CREATOR.createFromParcel(this)
                }
                VendorItem(id, externalId, title, subtitle, imageUrl, imageSuffix, price, variations)
            }

            override fun newArray(size: Int): Array<VendorItem?> = arrayOfNulls(size)
        }
    }
}
