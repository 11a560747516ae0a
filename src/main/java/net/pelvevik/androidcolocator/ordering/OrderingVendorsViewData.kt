/*
 * Turns a vendor list into view items: invisible vendors are dropped, the rest are sorted by type
 * and each is wrapped in VendorItem2.
 */
package net.pelvevik.androidcolocator.ordering

import com.allevan.android.goevent.modules.ordering.model.Vendor
import net.pelvevik.androidcolocator.models.VendorItem2

data class OrderingVendorsViewData(val vendorsList: List<Vendor>) {

    /**
     * Computed once when the object is constructed.
     */
    val vendorItems: List<VendorItem2> = vendorsList
        .filter { it.isVisible() }
        .sortedWith(VendorComparator())
        .map { VendorItem2(it) }

    class VendorComparator : Comparator<Vendor> {
        /**
         * compareValues puts null types first. The sort is stable, so vendors of equal type keep
         * their input order.
         */
        override fun compare(vendor1: Vendor, vendor2: Vendor): Int {
            val vendorType1 = vendor1.type()
            val vendorType2 = vendor2.type()
            return compareValues(vendorType1, vendorType2)
        }
    }

}
