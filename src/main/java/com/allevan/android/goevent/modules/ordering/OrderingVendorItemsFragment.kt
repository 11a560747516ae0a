/*
 * Shows the items of one vendor, which arrives as a Parcelable in the arguments under
 * KEY_VENDOR_ITEM. onCreate reads the vendor, and onCreateView builds an ItemAdapter tied to it
 * and binds the vendor's item map values as view data. Selecting an item goes to the coordinator,
 * which adds it to the basket for that vendor. Whenever the fragment is shown, the menu bar title
 * becomes the vendor name and the action view is hidden.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.databinding.OrderingVendorItemsViewBinding
import net.pelvevik.androidcolocator.handlers.ItemHandler
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.orderadapters.ItemAdapter
import net.pelvevik.androidcolocator.ordering.OrderingVendorItemsCoordinator
import net.pelvevik.androidcolocator.ordering.OrderingVendorItemsViewData

class OrderingVendorItemsFragment : OrderingBaseFragment() {

    private lateinit var coordinator: OrderingVendorItemsCoordinator

    /**
     * This stays null when the arguments hold no vendor. In that case no adapter is made, the
     * title is empty and the metric uses "unknown_vendor".
     */
    private var vendor: Vendor? = null

    private var adapter: ItemAdapter? = null

    private var dataBinding: OrderingVendorItemsViewBinding? = null

    private val itemClickListener = OnItemClickListener()

    inner class OnItemClickListener : ItemHandler {
        override fun onItemSelected(item: VendorItem, vendor: Vendor) {
            coordinator.addToBasket(this@OrderingVendorItemsFragment, vendor, item)
        }
    }

    companion object {
        /**
         * Callers put the Parcelable vendor in the fragment arguments under this key.
         */
        const val KEY_VENDOR_ITEM = "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR"
    }

    override fun getViewMetric(): ViewMetric {
        val vendorId = vendor?.id ?: "unknown_vendor"
        return ViewMetric.Ordering.vendorItems(vendorId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coordinator = OrderingVendorItemsCoordinator(navigator)

        // The vendor is read from the arguments only if it is not already set, so an existing
        // value is kept.
        if (vendor == null) {
            vendor = arguments?.getParcelable(KEY_VENDOR_ITEM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Unlike the vendor list, this inflates against the container without attaching to it, so
        // root layout params resolve.
        dataBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.ordering_vendor_items_view,
                container,
                false)

        // Without a vendor the recycler gets a null adapter.
        vendor?.let { vendor ->
            adapter = ItemAdapter(null, itemClickListener, vendor)
        }

        val recyclerView = dataBinding?.itemsRecyclerView
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(
                recyclerView?.context,
                RecyclerView.VERTICAL,
                false)
        recyclerView?.setHasFixedSize(false)
        recyclerView?.isNestedScrollingEnabled = false

        // Items are listed in the map's iteration order. If items is null, no view data is set.
        vendor?.items?.let { map ->
            val itemsList = map.values.toList()
            dataBinding?.setViewData(OrderingVendorItemsViewData(itemsList))
        }

        updateMenuBar()

        return dataBinding?.root
    }

    override fun onFragmentActive() {
        super.onFragmentActive()

        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()

        updateMenuBar()
    }

    private fun updateMenuBar() {
        val activity = activity ?: return

        // INVISIBLE keeps the action view's space, while the vendor list makes it VISIBLE again
        // when it becomes active.
        getMenuBar()?.actionView?.visibility = View.INVISIBLE
        getMenuBar()?.setTitle(activity, vendor?.name ?: "")
    }
}
