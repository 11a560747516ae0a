/*
 * Shows the ordering vendor list and switches between a shimmer, an error view and the list as
 * results arrive. onViewCreated and the network-available callback call loadVendors, which
 * observes a vendor model's vendorsData and then starts fetchVendors. The fetch result comes back
 * through VendorStateUpdater as a (vendors, error) pair. The observer sets the load state, stores
 * the vendors in the view model, binds them and hands them to orderingHelper. Taps on a vendor or
 * its call action go through the inner listener classes to the coordinator built in onCreate.
 */
package com.allevan.android.goevent.modules.ordering

import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.databinding.OrderingVendorViewBinding
import net.pelvevik.androidcolocator.handlers.VendorCallHandler
import net.pelvevik.androidcolocator.handlers.VendorSelectionHandler
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.orderadapters.VendorAdapter
import net.pelvevik.androidcolocator.ordering.OrderingVendorsCoordinator
import net.pelvevik.androidcolocator.ordering.OrderingVendorsViewData
import net.pelvevik.androidcolocator.ordering.OrderingVendorsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OrderingVendorFragment : OrderingBaseFragment() {

    /**
     * This is inflated in onCreateView, and setVendorList reads it, so vendor results must not be
     * bound before the view exists.
     */
    private lateinit var dataBinding: OrderingVendorViewBinding

    // View
    private lateinit var shimmerViewContainer: ShimmerFrameLayout
    private lateinit var statefulView: StatefulView

    private lateinit var coordinator: OrderingVendorsCoordinator

    /**
     * The same instance is passed to both register and unregister, which lets the unregister call
     * in onDestroyView find it.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    /**
     * Work launched on this scope runs on the main thread, so the network callbacks can touch
     * views through it.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    private var adapter: VendorAdapter? = null

    private var recyclerView: RecyclerView? = null

    private val vendorSelectionListener = VendorSelectionListener()
    private val vendorCallListener =  VendorCallListener()

    // ViewModel
    private var viewModel: OrderingVendorsViewModel? = null

    /**
     * Each state maps to one visibility setup in setLoadState.
     */
    enum class LoadState(val value: String) {
        LOADING("loading"),
        LOADED("loaded"),
        ERROR("error")
    }

    /**
     * Returns quietly if the fragment is detached. Each call observes the vendorsData of a new
     * model.
     */
    private fun loadVendors() {
        val context = context ?: return

        val model = Ordering.getVendorModel(context)
        model.vendorsData.observe(this, Observer {

            // it is the posted Pair, so a non-empty error string wins even when vendors came with
            // it. For example, Pair(map, "") leads to LOADED and Pair(map, "timeout") leads to
            // ERROR, while a null pair counts as loaded with no vendors.
            if (it?.second?.isNotEmpty() == true) {
                setLoadState(LoadState.ERROR)
            } else {
                setLoadState(LoadState.LOADED)
                val vendors = it?.first

                if (vendors != null) {
                    // The factory only builds the model the first time for this fragment. Later
                    // calls reuse the existing model, so the vendors just loaded are put into it.
                    viewModel = ViewModelProvider(this, VendorViewModelFactory(vendors))
                            .get(OrderingVendorsViewModel::class.java)
                    viewModel?.getVendorsData()?.value = vendors
                    // The list comes from the map's values, so its order follows the HashMap's
                    // iteration and not any sort.
                    setVendorList(
                            OrderingVendorsViewData(viewModel?.getVendorsData()?.value?.values?.toList()
                                    ?: emptyList())
                    )
                    // orderingHelper comes from the base fragment and gets the whole map keyed by
                    // vendor id string.
                    orderingHelper.setVendors(vendors)
                }
            }
        })

        // The observer is registered before the fetch starts, so the first posted result is not
        // missed.
        model.fetchVendors(VendorStateUpdater(model))
    }

    inner class VendorSelectionListener : VendorSelectionHandler {
        override fun onVendorSelected(vendor: Vendor) {
            coordinator.showVendorItems(this@OrderingVendorFragment, vendor)
        }
    }

    inner class VendorCallListener : VendorCallHandler {
        override fun onVendorCall(vendor: Vendor) {
            coordinator.callVendor(vendor)
        }
    }

    override fun getViewMetric(): ViewMetric {
        return ViewMetric.Ordering.vendors()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The coordinator is built here because navigator comes from the base fragment, which is
        // ready once super.onCreate has run.
        coordinator = OrderingVendorsCoordinator(navigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against the container.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.ordering_vendor_view, null, false)
        // Bound data follows the activity's lifecycle and not the fragment view's.
        dataBinding.lifecycleOwner = activity

        shimmerViewContainer = dataBinding.shimmerViewContainer
        statefulView = dataBinding.statefulView

        val textManager = TextManager.getInstance(context)

        // The error texts are set once here, so every later ERROR state shows these strings.
        statefulView.setImageResources("ordering_no_internet_connection_icon")
        statefulView.setErrorTitle(textManager.getString(50701))
        statefulView.setErrorSubtitle(textManager.getString(250075))

        // The shimmer keeps running until the first result or a lost network changes the state.
        setLoadState(LoadState.LOADING)

        // The adapter starts without data. Items reach it through the binding's view data in
        // setVendorList.
        adapter = VendorAdapter(null, vendorSelectionListener, vendorCallListener)

        recyclerView = dataBinding.vendorsRecyclerView
        recyclerView?.adapter = adapter

        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context, RecyclerView.VERTICAL, false)
        recyclerView?.setHasFixedSize(false)
        recyclerView?.isNestedScrollingEnabled = false

        updateMenuBar()

        // When a network becomes available the vendors are reloaded, and when it is lost the error
        // view is shown. Both are moved onto the main scope.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                scope.launch {
                    loadVendors()
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                scope.launch {
                    setLoadState(LoadState.ERROR)
                }
            }
        }

        // The callback is registered only while attached. onDestroyView unregisters it the same
        // way, so a view made again from the back stack registers only its own.
        context?.let {
            NetworkUtils.registerNetworkCallback(it, networkCallback)
        }
        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.let {
            NetworkUtils.unregisterNetworkCallback(it, networkCallback)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // This runs only when the fragment itself is destroyed, not when its view is torn down for
        // the back stack.
        Ordering.reset()
    }

    /**
     * The title and action view are set again on each activation, because the vendor items screen
     * hides the action view and sets its own title.
     */
    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()

        updateMenuBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts here, after onCreateView has set the views that setLoadState needs.
        loadVendors()
    }

    private fun updateMenuBar() {
        val context = context ?: return

        getMenuBar()?.actionView?.visibility = View.VISIBLE
        // The title text comes from TextManager by numeric id.
        getMenuBar()?.setTitle(context, TextManager.getInstance(getContext()).getString(250025))
    }

    /**
     * ERROR hides the recycler and LOADED shows it again.
     */
    private fun setLoadState(state: LoadState) {
        // setLoadState needs the lateinit views from onCreateView. LOADING leaves the recycler's
        // visibility as it is.
        when (state) {
            LoadState.LOADING -> {
                statefulView.visibility = View.GONE
                shimmerViewContainer.startShimmer()
            }
            LoadState.LOADED -> {
                statefulView.visibility = View.GONE
                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
            LoadState.ERROR -> {
                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE
                statefulView.state = StatefulView.ERROR
                statefulView.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            }
        }
    }

    private fun setVendorList(list: OrderingVendorsViewData) {
        dataBinding.setViewData(list)
        // The whole list is redrawn, because the binding replaces all the data at once.
        adapter?.notifyDataSetChanged()
    }
}
