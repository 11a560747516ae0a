/*
 * Shows the end of an ordering flow: a success screen for a placed order, or a failure screen for
 * a payment or order error. onCreate reads the fragment arguments and sets order, showSuccess or
 * errorType, and onCreateView then inflates one of two data-bound layouts from those fields. The
 * menu bar gets a left label and a back button in onCreateView, onResume and onFragmentActive. The
 * back button leads to order history through the coordinator. When the fragment is destroyed,
 * shared Ordering.state is reset.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.databinding.OrderingConfirmationFailureViewBinding
import net.pelvevik.androidcolocator.databinding.OrderingConfirmationSuccessViewBinding
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.ordering.OrderingConfirmationCoordinator
import net.pelvevik.androidcolocator.ordering.OrderingConfirmationViewData
import net.pelvevik.androidcolocator.ordering.OrderingOrderDetailHandler
import net.pelvevik.androidcolocator.ordering.OrderingOrderDetailViewData

class OrderingConfirmationFragment : OrderingBaseFragment() {

    /**
     * Assigned only on the success path of onCreate and read only in the success branch of
     * onCreateView.
     */
    private lateinit var order: Order
    /**
     * True only when the arguments carry ORDER_KEY, and it selects the success layout in
     * onCreateView.
     */
    private var showSuccess = false
    /**
     * Null unless the arguments carry ERROR_KEY with a name that matches an ErrorType.
     */
    private var errorType: ErrorType? = null
    private lateinit var coordinator: OrderingConfirmationCoordinator
    private lateinit var backButton: TextView

    enum class ErrorType {
        Payment,
        Order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // navigator is assigned in super.onCreate, so the coordinator can only be built after that
        // call.
        coordinator = OrderingConfirmationCoordinator(navigator)

        //set up back button for menubar
        backButton = TextView(context).apply {
            text = TextManager.getInstance(context).getString(250040)
            contentDescription = TextManager.getInstance(context).getString(100101)
            setTextColor(ColorManager.getInstance(context).getColor("button_text"))
            gravity = Gravity.CENTER
            setPadding(16, 16, 16, 16)
        }

        // ORDER_KEY is checked first, so when both keys are present the success path wins and
        // ERROR_KEY is ignored.
        if (arguments?.containsKey(ORDER_KEY) == true) {
            val order = arguments?.getParcelable<Order>(ORDER_KEY)
            if (order != null) this.order = order

            // getParcelable returns null when this key is absent, and that null is passed to
            // setTransaction unchanged.
            val transactionPayload = arguments?.getParcelable<TransactionResponse>(TRANSACTION_PAYLOAD_KEY)
            this.order.setTransaction(transactionPayload)
            context?.let { this.order.setCancellable(it) }

            // Runs after the transaction and cancellable state are applied, and is skipped when
            // the base class had no context to build persistence from.
            basketPersistence?.backupOrder(this.order)

            showSuccess = true
        } else if (arguments?.containsKey(ERROR_KEY) == true) {
            // valueOf throws IllegalArgumentException for a name that matches no ErrorType, and a
            // null string returns from onCreate, which leaves errorType null.
            errorType = ErrorType.valueOf(arguments?.getString(ERROR_KEY) ?: return)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        configureMenuBar()
        getMenuBar()?.setLeftLabel(backButton, ::navigateToOrderHistory)

        val view = if (showSuccess) {
            // Inflated with no parent and attachToParent false, because the fragment framework
            // attaches the returned root.
            val binding = DataBindingUtil.inflate<OrderingConfirmationSuccessViewBinding>(inflater, R.layout.ordering_confirmation_success_view, null, false)

            // Runs each time onCreateView runs, so a recreated view logs the order-placed event
            // again.
            GOAnalyticsManager
                    .from(binding.root.context)
                    .trackEvent(ViewMetric.Ordering.orderPlaced(order.total?.value, order.orderId, null, order.vendorId))

            //colour tick icon
            binding.orderPlacedIcon.setColorFilter(ColorManager.getInstance(context).getColor("ordering_order_placed"))

            //bind order to the view
            val viewModel = OrderingConfirmationViewData(order)
            binding.setViewData(viewModel)

            // orderDetail is nullable, so the detail data and its handler are both skipped when it
            // is absent.
            binding.orderDetail?.setViewData(OrderingOrderDetailViewData(order))

            //list interactions
            binding.orderDetail?.setHandler(OrderingOrderDetailHandler(this))

            //button interactions
            binding.vendorButton.setOnClickListener {
                val vendor = orderingHelper.getVendorById(order.vendorId)
                // Nothing happens when no vendor matches order.vendorId.
                vendor?.let { v -> coordinator.orderAgain(v) }
            }

            binding.orderButton.setOnClickListener { coordinator.showReceipt(this, order) }

            //return view
            binding.root

        } else {
            val binding = DataBindingUtil.inflate<OrderingConfirmationFailureViewBinding>(inflater, R.layout.ordering_confirmation_failure_view, null, false)
            // Only ErrorType.Order sets the flag, so Payment and a null errorType both give false
            // and take the failed colour.
            binding.setIsError(errorType == ErrorType.Order)

            val isError = binding.getIsError()
            // Checked against true and false because getIsError() can return null, in which case the icon
            // keeps its default colour.
            if (isError == true) {
                //colour error icon
                binding.errorIcon.setColorFilter(ColorManager.getInstance(context).getColor("ordering_order_error"))
            } else if (isError == false) {
                //colour failed icon
                binding.errorIcon.setColorFilter(ColorManager.getInstance(context).getColor("ordering_order_failed"))
            }

            //button listeners
            binding.exitButton.setOnClickListener { exitOrdering() }
            // retryButton is nullable, so no retry listener is set when the layout lacks that
            // view.
            binding.retryButton?.setOnClickListener { coordinator.retryPayment() }
            binding.root

        }

        //return view
        return view
    }

    private fun startCoordinator() {
        getMenuBar()?.setRightViewLabel()
        // The coordinator only starts when a menu bar exists, yet stopCoordinator calls
        // exitOrdering regardless.
        if (getMenuBar() != null) coordinator.showOrderHistory(this)
    }

    private fun stopCoordinator() {
        getMenuBar()?.setRightViewLabel()
        coordinator.exitOrdering(this)
    }

    private fun configureMenuBar() {
        // Hides the right view each time before the left label is replaced.
        getMenuBar()?.getRightView()?.visibility = View.INVISIBLE

        getMenuBar()?.let { menuBar ->
            val textView = TextView(context).apply {
                text = TextManager.getInstance(context).getString(250056)

                // The setTextAppearance(int) overload exists only from API 23 (M), and older
                // versions need the overload that takes a context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTextAppearance(R.style.FontTextReading_Bold)
                } else {
                    setTextAppearance(context, R.style.FontTextReading_Bold)
                }

                setTextColor(ColorManager.getInstance(context).getColor("button_text"))
            }

            menuBar.setLeftViewLabel(textView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reset happens when the fragment itself is destroyed, not when only its view is torn
        // down.
        Ordering.state.reset()
    }

    override fun onFragmentActive() {
        super.onFragmentActive()

        // Repeats the menu bar setup from onCreateView and onResume each time the fragment becomes
        // active.
        configureMenuBar()
        getMenuBar()?.setLeftLabel(backButton, ::navigateToOrderHistory)
    }

    override fun onFragmentInactive() {
        super.onFragmentInactive()
        // Makes the same setRightViewLabel() call that both coordinator paths make before they
        // navigate.
        getMenuBar()?.setRightViewLabel()
    }


    override fun onResume() {
        super.onResume()
        configureMenuBar()
        getMenuBar()?.setLeftLabel(backButton, ::navigateToOrderHistory)
    }

    /**
     * Passed by reference as the back button's action, so each tap runs startCoordinator.
     */
    private fun navigateToOrderHistory() {
        startCoordinator()
    }

    private fun exitOrdering() {
        stopCoordinator()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A caller supplies either ORDER_KEY, optionally with TRANSACTION_PAYLOAD_KEY, or
         * ERROR_KEY holding an ErrorType name.
         */
        const val ORDER_KEY = "ORDER_KEY"
        const val TRANSACTION_PAYLOAD_KEY = "TRANSACTION_PAYLOAD_KEY"
        const val ERROR_KEY = "ERROR_KEY"
    }

}
