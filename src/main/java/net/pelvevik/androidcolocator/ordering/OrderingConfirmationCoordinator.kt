package net.pelvevik.androidcolocator.ordering

import androidx.core.os.bundleOf
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.modules.ordering.OrderingOrderHistoryFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.provider.square.SquareOrderingPaymentProvider
import net.pelvevik.androidcolocator.web.WebContentFragment

/** The confirmation screen's actions. */
class OrderingConfirmationCoordinator(private val navigator: OrderingNavigator) {

    /** Orders again from [vendor]: its menu. */
    fun orderAgain(vendor: Vendor) {
        // bundleOf throws unless Vendor is a type a Bundle accepts.
        navigator.push(OrderingVendorItemsFragment::class.java, bundleOf(OrderingVendorItemsFragment.KEY_VENDOR_ITEM to vendor))
    }

    /** The receipt of the paid [order]. */
    fun showReceipt(fragment: GOBaseFragment, order: Order) {
        // The receipt page's URL is whatever getPaymentId returns. A null result opens nothing and
        // shows no message.
        val receipt = SquareOrderingPaymentProvider.from(navigator.activity).getPaymentId(order.transaction) ?: return
        navigator.push(WebContentFragment::class.java, bundleOf(WebContentFragment.ARGS_URL to receipt))
    }

    /** Tries the payment again: back to the basket. */
    fun retryPayment() {
        // Pops one screen, so it reaches the basket only when the basket lies directly under this
        // screen.
        navigator.back()
    }

    /** The order history. */
    fun showOrderHistory(fragment: GOBaseFragment) {
        navigator.push(OrderingOrderHistoryFragment::class.java, null)
    }

    /** Leaves the order: back to the vendor list. */
    fun exitOrdering(fragment: GOBaseFragment) {
        // Pops the whole back stack, leaving the screen shown before the first push.
        navigator.backToStart()
    }
}
