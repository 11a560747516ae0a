package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

/** One way an item is sold (a size, a flavour), with its own catalog [id] and [price]. */
class ItemVariation(val id: String?, val name: String?, val price: Money?) : Parcelable {

    override fun describeContents() = 0

    /**
     * Written in the order createFromParcel reads it back: id, name, then price.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeParcelable(price, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemVariation> {
            // Reads in the order written. Money's class loader is used so its class can be found
            // for the price.
            override fun createFromParcel(source: Parcel) = ItemVariation(source.readString(), source.readString(),
                source.readParcelable(Money::class.java.classLoader))
            override fun newArray(size: Int) = arrayOfNulls<ItemVariation>(size)
        }
    }
}
