/*
 * Shows the user's tickets in a swipeable pager with dot indicators and a button that opens a
 * link. onCreateView resolves the provider, inflates the binding and starts a fetch; the fetch
 * callback stores the tickets and builds the pager on the UI thread. onResume clears the tickets
 * and switches to the default feature once the account is disconnected. The tickets field is
 * assigned only in the fetch callback, so setupTicketsPager and updateDots must run after it.
 */
package net.pelvevik.androidcolocator.tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.TicketProvider
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.LinkHandler
import net.pelvevik.androidcolocator.databinding.TicketsViewpagerBinding
import net.pelvevik.androidcolocator.navigation.FeatureHelper

class TicketsFragment : GOBaseFragment() {

    private lateinit var ticketsLayout: ConstraintLayout
    private lateinit var tickets: List<Ticket>
    private var ticketProvider: TicketProvider? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = context
        // With no context there is no provider, so no fetch happens and the pager is never set up.
        ticketProvider = if (context != null) TicketProviderHolder.getTicketProvider(context) else null
        val binding = DataBindingUtil.inflate<TicketsViewpagerBinding>(inflater, R.layout.tickets_viewpager, container, false)
        ticketsLayout = binding.ticketsLayout
        loadTickets(binding)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val favoritesManager = FavoritesManager.getInstance(context)
        // Once the account is disconnected the cached tickets are cleared and the screen is
        // replaced by the home menu item (the default feature).
        if (!favoritesManager.isConnected) {
            ticketProvider?.clearTickets()
            val menuItem = FeatureHelper.getDefaultFeature(requireContext()) ?: return
            val menuItemType = FeatureHelper.buildRequest(requireContext(), menuItem) ?: return
            // asSubclass throws ClassCastException if the feature's fragment class does not extend
            // GOBaseFragment.
            replaceFragment(menuItemType.fragmentClass.asSubclass(GOBaseFragment::class.java), menuItemType.args)
        }
    }

    private fun loadTickets(binding: TicketsViewpagerBinding) {
        // setupTicketsPager posts its work with runOnUiThread, so this callback does not have to
        // arrive on the main thread.
        ticketProvider?.fetchTickets { fetchedTickets ->
            tickets = fetchedTickets
            setupTicketsPager(binding)
        }
    }

    private fun setupTicketsPager(binding: TicketsViewpagerBinding) {
        val activity = getActivity()
        // If the fragment is no longer attached to an activity, nothing is built.
        activity?.runOnUiThread(Runnable {
            ticketsLayout.setVisibility(View.VISIBLE)

            // The adapter is null when there is no fragment manager, and the pager then stays
            // empty.
            val adapter = if (getFragmentManager() != null) TicketPagerAdapter(tickets) else null
            val indicatorView = binding.ticketPageIndicator
            // updateDots reads tickets.size, which is safe here only because this runs after the
            // fetch callback assigns tickets.
            updateDots(indicatorView)
            val ticketPagerChangeListener = DotsPageChangeListener(indicatorView)
            // Both dimensions are turned into floats for TicketPageTransformer.
            val margin = resources.getDimensionPixelOffset(R.dimen.ticketsMargin).toFloat()
            val offset = resources.getDimensionPixelOffset(R.dimen.ticketsOffset).toFloat()

            val openButton = binding.button
            // The button label comes from TextManager by numeric id.
            openButton.setText(TextManager.getInstance(openButton.getContext()).getString(800103))
            val colors = ColorManager.getInstance(openButton.getContext())
            openButton.setTextColor(colors.getColor("button_text"))
            openButton.setBackground(ColorManager.getInstance(openButton.getContext()).getButtonBackground("button_background", R.dimen.button_radius_size))
            openButton.setOnClickListener(ShowTicketsClickListener(openButton))

            val ticketsViewPager = binding.ticketsPager
            // This keeps up to three pages on each side alive, so nearby pages are not rebound,
            // and their QR bitmaps not encoded again, on every swipe.
            ticketsViewPager.setOffscreenPageLimit(3)
            ticketsViewPager.registerOnPageChangeCallback(ticketPagerChangeListener)
            ticketsViewPager.setAdapter(adapter)
            ticketsViewPager.setPageTransformer(TicketPageTransformer(margin, offset))
        })
    }

    private fun updateDots(view: DotPageIndicatorView?) {
        if (view != null) {
            // The indicator starts at the first dot, with one dot per ticket.
            view.setCurrentDotIndex(0)
            view.setCurrentDotColor(ColorManager.getInstance(view.getContext()).getColor("text"))
            view.setDotsColor(ColorManager.getInstance(view.getContext()).getColor("text_hint"))
            view.setDotsCount(tickets.size)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class ShowTicketsClickListener(private val button: Button) : View.OnClickListener {
        override fun onClick(view: View) {
            val linkHandler = LinkHandler()
            // The link text comes from TextManager by numeric id and is opened with the button's
            // context.
            linkHandler.openLink(button.getContext(), TextManager.getInstance(button.getContext()).getString(800104))
        }
    }
}
