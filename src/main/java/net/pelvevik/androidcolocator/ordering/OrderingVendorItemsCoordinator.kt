package net.pelvevik.androidcolocator.ordering

import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.OrderingOrderFragment
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem

/** A vendor menu's action: the item picked goes into the basket, which is shown. */
class OrderingVendorItemsCoordinator(private val navigator: OrderingNavigator) {

    fun addToBasket(fragment: GOBaseFragment, vendor: Vendor, item: VendorItem) {
        // Added before the push, so the basket screen already holds the item when it is built.
        Ordering.OrderingMode.add(vendor, item)
        navigator.push(OrderingOrderFragment::class.java, null)
    }
}
