package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A place that takes orders (a Square location): its [items] by id, in menu order. Only active
 * vendors are shown.
 */
class Vendor(
    val id: String,
    val name: String?,
    private val type: String?,
    private val status: String?,
    val phoneNumber: String?,
    val items: LinkedHashMap<String, VendorItem> = LinkedHashMap()
) : Parcelable {

    /**
     * Only the exact status "ACTIVE" counts as visible. Null or any other status hides the vendor.
     */
    fun isVisible() = status == "ACTIVE"

    /** The kind of vendor, which orders the vendor list. */
    fun type(): String? = type

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(status)
        parcel.writeString(phoneNumber)
        // Items are written as a list in menu order. The keys are not written, because they are
        // rebuilt from each item's id on reading.
        parcel.writeTypedList(items.values.toList())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Vendor> {
            override fun createFromParcel(source: Parcel): Vendor {
                val vendor = Vendor(source.readString()!!, source.readString(), source.readString(), source.readString(), source.readString())
                // An item without an id is keyed by "". If there are several such items, only the
                // last is kept.
                source.createTypedArrayList(VendorItem.CREATOR)?.forEach { vendor.items[it.id ?: ""] = it }
                return vendor
            }
            override fun newArray(size: Int) = arrayOfNulls<Vendor>(size)
        }
    }
}
