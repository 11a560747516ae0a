/*
 * Holds one basket line and derives its label and total from the item on every read; it crosses
 * screens as a Parcel holding the item's fields and then the quantity.
 */
package net.pelvevik.androidcolocator.models

import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.VendorItem

/** A line of the basket: [quantity] of one [item]. */
class CartItem(val item: VendorItem, val quantity: Int) : Parcelable {

    val total: Money? get() = item.price?.times(quantity)

    /**
     * Two of an item titled Fries read "2 × Fries"; a null title leaves "2 × ".
     */
    val title: String get() = "$quantity × ${item.title ?: ""}"

    val totalText: String get() = total?.format() ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads the item and then the int in this same order, so both must change
        // together.
        item.writeToParcel(parcel, flags)
        parcel.writeInt(quantity)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CartItem> {
            override fun createFromParcel(source: Parcel) = CartItem(VendorItem.CREATOR.createFromParcel(source), source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<CartItem>(size)
        }
    }
}
