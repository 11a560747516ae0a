package net.pelvevik.androidcolocator.models

import com.allevan.android.goevent.modules.ordering.model.Vendor

/** A row of the vendor list. */
class VendorItem2(val vendor: Vendor) {
    /**
     * A vendor without a name gets an empty row title.
     */
    val name: String get() = vendor.name ?: ""
    /** Whether the vendor can be called. */
    val canCall: Boolean get() = !vendor.phoneNumber.isNullOrEmpty()
}
