package net.pelvevik.androidcolocator.ordering

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment
import com.allevan.android.goevent.modules.ordering.model.Vendor

/** The vendor list's actions: open a vendor's menu, call a vendor. */
class OrderingVendorsCoordinator(private val navigator: OrderingNavigator) {

    fun showVendorItems(fragment: GOBaseFragment, vendor: Vendor) {
        // The vendor travels in a Bundle, so it must be a type bundleOf accepts.
        navigator.push(OrderingVendorItemsFragment::class.java, bundleOf(OrderingVendorItemsFragment.KEY_VENDOR_ITEM to vendor))
    }

    /** Opens the dialer on the vendor's phone number, when it has one. */
    fun callVendor(vendor: Vendor) {
        // A null or empty number opens nothing.
        val phone = vendor.phoneNumber?.takeIf { it.isNotEmpty() } ?: return
        // ACTION_DIAL only fills in the dialer and never places the call, so it needs no call
        // permission.
        navigator.activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
