/*
 * Drives the right-side menu: a two-page pager for favorites and notifications with hand-built
 * segmented tab buttons, a settings button, an account view in the top bar and an optional
 * cashless balance footer. onCreate adds a balance listener to the shared WeezeventClient, and
 * onDestroy removes it. onViewCreated builds the views, creates the MetricsComponent and
 * TabPagerAdapter, and registers the OTA and favorites-count receivers, which onDestroy
 * unregisters. Tab clicks and selectTab move the pager and then call updateTabSelection, while
 * page changes reported by the pager reach onPageSelected. Opening the drawer, clicking the footer
 * and onResume request a balance refresh, and the listener callbacks later overwrite weezeventText
 * with the balance or an error text.
 */
package com.allevan.android.goevent.root.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.allevan.android.goevent.gcframework.util.ClickListener
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedButton
import com.allevan.android.goevent.goframework.GOBaseActivity
import com.allevan.android.goevent.goframework.Gestures
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.pager.RightMenuViewPager
import com.allevan.android.goevent.modules.base.settings.SettingsActivity
import com.allevan.android.goevent.modules.login.AccountView
import com.allevan.vancouverpride.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable
import net.pelvevik.androidcolocator.bindings.ExternalLinkIntents
import net.pelvevik.androidcolocator.bindings.InternalLinkHelper
import net.pelvevik.androidcolocator.metrics.MetricsComponent
import net.pelvevik.androidcolocator.metrics.MetricsNameProvider
import net.pelvevik.androidcolocator.web2.BalanceListener
import net.pelvevik.androidcolocator.web2.WeezeventClient
import java.util.Locale

class RightMenuFragment : Fragment(), ViewPager.OnPageChangeListener, DrawerLayout.DrawerListener {

    /**
     * Keyed by tab position, which is also each button's id; filled by createTabButton, and
     * updateTabSelection needs both keys to be present.
     */
    private val tabButtons = SparseArray<SegmentedButton>()

    /**
     * Starts true and is set false by selectTab; nothing here sets it back, so refreshFavoritesTab
     * switches to favorites only until the first selectTab call.
     */
    private var pageSyncEnabled = true

    /**
     * Null until onViewCreated, so onPageSelected tracks nothing before the view exists.
     */
    private var metricsManager: MetricsComponent? = null

    private var isRightMenu = false

    /** The Weezevent balance listener added in onCreate, removed in onDestroy. */
    private var balanceListener: BalanceListener? = null

    /**
     * Null until onViewCreated; otaReceiver and onPageSelected reach it through safe calls.
     */
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Assigned only when weezevent_enabled is true; otherwise it stays null and every balance or
     * error write is skipped.
     */
    private var weezeventText: TextView? = null

    /**
     * Its favorites-count receiver is registered in onViewCreated and unregistered in onDestroy
     * only when this is non-null.
     */
    private var accountView: AccountView? = null

    /**
     * Inner so that getItem can read the enclosing fragment's arguments; it keeps the live page
     * fragments by position so that the OTA refresh and onPageSelected can reach them, and so that
     * metrics registration follows each page's lifetime.
     */
    inner class TabPagerAdapter(fm: FragmentManager, private val metrics: MetricsComponent) : FragmentPagerAdapter(fm) {

        private val fragments = SparseArray<Fragment>(MAX_TABS)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super returns either a fragment the FragmentManager already holds or a new one from
            // getItem, so recording here covers both cases.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments.append(position, fragment)
            // Every page fragment must implement MetricsNameProvider; if one does not, this cast
            // throws.
            metrics.register(fragment as MetricsNameProvider)
            return fragment
        }

        override fun getItem(position: Int): Fragment {
            val fragment: Fragment
            val args = Bundle()

            when (position) {
                TAB_FAVORITES -> {
                    // With no arguments or no flag this is false, which picks GOFavoritesFragment.
                    val isShowMode = arguments?.getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE", false) ?: false
                    fragment = if (isShowMode) FavoritesLoaderFragment() else GOFavoritesFragment()
                    args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", true)
                }
                TAB_NOTIFICATIONS -> fragment = NotificationsFragment()
                else -> fragment = NotificationsFragment()
            }

            // The notifications page receives an empty bundle.
            fragment.arguments = args
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The fragment is unregistered from metrics before its mapping is deleted and before
            // super removes it.
            val fragment = fragments.get(position) as MetricsNameProvider
            metrics.unregister(fragment)
            fragments.delete(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return MAX_TABS
        }

        /**
         * Returns null for a position whose page is not instantiated at the moment.
         */
        fun getFragmentAt(position: Int): Fragment? {
            return fragments.get(position)
        }
    }

    /**
     * A selectedDelay of -1 picks a fixed text. Any other value is put into a format string
     * through formatDelay. LayoutAnimationEndListener calls this only when the delay is above
     * zero, so from there the second branch is always taken.
     */
    internal fun getReminderText(): String {
        val textManager = TextManager.getInstance(activity)
        val reminderManager = FavoriteReminderManager.getInstance(activity)

        val text = if (reminderManager.selectedDelay == -1L)
            textManager.getString(51804)
        else
            String.format(Locale.US, textManager.getString(100514), FavoriteReminderManager.formatDelay(activity, FavoriteReminderManager.getInstance(activity).selectedDelay))

        return text
    }

    /**
     * The host activity must be a GOBaseActivity, or this cast throws.
     */
    private fun getGoeventService(name: String): Any? = (activity as GOBaseActivity).getGoeventService(name)

    /**
     * Favorites starts selected, which matches the pager's initial page 0. Any position other than
     * the two tabs gets no text.
     */
    private fun createTabButton(position: Int): SegmentedButton {
        val button = SegmentedButton(requireContext())

        when (position) {
            TAB_FAVORITES -> {
                val favoritesText = TextManager.getInstance(button.context).getString(100501)
                button.text = favoritesText
                button.contentDescription = favoritesText
                button.isSelected = true
            }
            TAB_NOTIFICATIONS -> {
                val notificationsText = TextManager.getInstance(button.context).getString(106801)
                button.text = notificationsText
                button.contentDescription = notificationsText
                button.isSelected = false
            }
        }

        button.setTextColor(ColorManager.getInstance(button.context).getColor("barcontainer_text"))

        // The click listener reads the target page back from v.id, so the id must equal the pager
        // index.
        button.id = position

        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pagerView = view?.findViewById<RightMenuViewPager>(R.id.pager)
                if (pagerView != null)
                    // false switches to the page without the smooth scroll animation.
                    pagerView.setCurrentItem(v.id, false)
                // The buttons are updated even when the pager is not found.
                updateTabSelection(v.id)

            }
        })

        button.gravity = Gravity.CENTER

        button.setTextSize(button.resources.getDimensionPixelSize(R.dimen.text_small_alt).toFloat())

        tabButtons.put(position, button)

        return button
    }

    fun reset() {

    }

    /**
     * Clearing both buttons first leaves exactly one selected. This throws if called before both
     * buttons exist.
     */
    private fun updateTabSelection(position: Int) {
        // Unselect all tabs.
        tabButtons.get(TAB_FAVORITES).isSelected = false
        tabButtons.get(TAB_NOTIFICATIONS).isSelected = false

        // Select the desired position.
        tabButtons.get(position).isSelected = true
    }

    /**
     * On each OTA broadcast it asks every instantiated page that is a BaseMenuFragment to refresh.
     * Pages that are missing or of other types are skipped.
     */
    private val otaReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            for (position in 0 until MAX_TABS) {
                val fragment = pagerAdapter?.getFragmentAt(position)

                (fragment as? BaseMenuFragment)?.let {
                    it.refreshAfterOTA()
                }
            }
        }
    }

    init {
        // Link opener built here but never attached to a view.
        object : ClickListener() {
            override fun onClick(v: View?) {
                val url = TextManager.getInstance(activity).getString(100516)
                try {
                    if (url.startsWith("internal://") && InternalLinkHelper.canHandle(context, url)) {
                        activity?.startActivity(InternalLinkHelper.createIntent(context, url))
                    } else {
                        activity?.startActivity(ExternalLinkIntents.createIntent(context, url))
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private val settingsClickListener = object : ClickListener() {
        override fun onClick(v: View?) {
            // Opens settings with the PRESENT_AS_MODAL extra set to true.
            val intent = Intent(activity, SettingsActivity::class.java)
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true)
            startActivity(intent)
        }
    }

    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    // Tracks the selected page and notifies its fragment.
    override fun onPageSelected(position: Int) {
        // The result is null when the page is not instantiated or is not a BaseMenuFragment, and
        // then nothing happens.
        val fragment = pagerAdapter?.getFragmentAt(position) as? BaseMenuFragment
        fragment?.let {
            // The page is tracked only if it provides a metrics name and metricsManager already
            // exists.
            if (it is MetricsNameProvider) metricsManager?.trackPage(it)
            it.onPostResume()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isRightMenu = arguments?.getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", false) ?: false

        // Built before the view exists; each callback writes through the nullable weezeventText,
        // so updates that arrive with no footer are dropped.
        balanceListener = object : BalanceListener {
            override fun onBalanceUpdated(balance: Float) {
                // Skips the update when the fragment is no longer attached to a context.
                context?.let { context ->
                    updateCashlessBalance(context, balance)
                }
            }

            override fun onFailure(statusCode: Int) {
                when (statusCode) {
                    // Codes 2 and any unlisted code show the same text; code 3 shows the same text
                    // as the footer's initial state.
                    2 -> weezeventText?.text = TextManager.getInstance(context).getString(200005)

                    3 -> weezeventText?.text = TextManager.getInstance(context).getString(200002)

                    else -> weezeventText?.text = TextManager.getInstance(context).getString(200005)
                }
            }
        }

        // The listener is added here, and removed in onDestroy.
        context?.let {
            WeezeventClient.getOrCreate(it).addListener(balanceListener)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent, and the root of right_menu must be a RelativeLayout for this
        // cast to succeed.
        return inflater.inflate(R.layout.right_menu, null) as RelativeLayout
    }

    override fun onDestroy() {
        super.onDestroy()

        context?.let {
            // Unregisters both receivers that were registered in onViewCreated, and removes the
            // balance listener. The account receiver is only present if an AccountView was created.
            accountView?.let { accountView ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(accountView.favoritesCountReceiver)
            }
            LocalBroadcastManager.getInstance(it).unregisterReceiver(otaReceiver)
            WeezeventClient.getOrCreate(it).removeListener(balanceListener)
        }
    }

    override fun onDrawerClosed(drawerView: View) {

    }

    /**
     * Sets a fixed text right away, then asks for fresh balances; the result comes back through
     * balanceListener.
     */
    override fun onDrawerOpened(drawerView: View) {
        context?.let {
            weezeventText?.text = TextManager.getInstance(it).getString(200006)

            WeezeventClient.getOrCreate(it).refreshBalances()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val topbar = requireView().findViewById<ConstraintLayout>(R.id.top_bar_layout)

        // Top bar header part.
        topbar.background = GOImageManager.getInstance(topbar.context).getNamedDrawable("rightmenu_userinfozone_background")
        // The height is applied only if the top bar already has layout params.
        topbar.layoutParams?.height = topbar.resources.getDimensionPixelSize(R.dimen.toolbar_height)

        context?.let { context ->
            view.findViewById<LinearLayout>(R.id.weezevent_footer)?.let { footer ->

                if (AppConfig.getInstance(context).getBoolean("weezevent_enabled")) {
                    footer.background = GOImageManager.getInstance(context).getDrawable("rightmenu_cashless_button", true)

                    footer.contentDescription = TextManager.getInstance(context).getString(200001)

                    val clickListener = object : ClickListener() {
                        override fun onClick(v: View?) {
                            // The text is replaced before the widget activity is started.
                            weezeventText?.text = TextManager.getInstance(context).getString(200006)

                            startActivity(WeezeventClient.getOrCreate(context).createWidgetIntent())
                        }
                    }

                    footer.setOnClickListener(clickListener)

                    weezeventText = view.findViewById(R.id.weezevent_text)

                    weezeventText?.let {

                        it.text = TextManager.getInstance(context).getString(200002)

                        val colors = ColorManager.getInstance(context).getColorStateList("barcontainer_text")
                        colors?.let { colors ->
                            it.setTextColor(colors)
                        }
                    }
                } else {
                    footer.visibility = View.GONE
                }
            }

            // Must be created before the adapter, which requires a non-null MetricsComponent.
            metricsManager = MetricsComponent(context)
            val cashlessMetricsKey = "cashless_provider_info"

            val appConfig = AppConfig.getInstance(activity)
            val cashlessMetricsValue = appConfig.getString(cashlessMetricsKey)

            pagerAdapter = TabPagerAdapter(childFragmentManager, metricsManager as MetricsComponent)
            // The page listener is added before the adapter is set.
            requireView().findViewById<RightMenuViewPager>(R.id.pager).addOnPageChangeListener(this)

            requireView().findViewById<RightMenuViewPager>(R.id.pager).adapter = pagerAdapter

            Gestures.addTabBar(requireView().findViewById<RightMenuViewPager>(R.id.pager), context)

            // Programmatically generate views for the tabs.
            requireView().findViewById<LinearLayout>(R.id.tabbar).let {
                // Zero width with weight 1 splits the tab bar equally between the two buttons.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                params.gravity = Gravity.CENTER

                // Favorites is added first, so it sits to the left of notifications.
                it.addView(createTabButton(TAB_FAVORITES), params)
                it.addView(createTabButton(TAB_NOTIFICATIONS), params)
            }

            // Registered only when a context is present; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(context).registerReceiver(otaReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"))
        }

        requireView().findViewById<ImageView>(R.id.settings).let { v ->
            v.setImageDrawable(ArtworkDrawable(v.context, "rightmenu_userinfozone_button_settings", "autocolor_pressed", "menubar_global"))
            v.setOnClickListener(settingsClickListener)
            v.contentDescription = TextManager.getInstance(activity).getString(100513)
        }

        activity?.let {activity ->
            accountView = FavoritesManager.getInstance(activity).getAccountView(activity)
            // Index 0 places the account view before the top bar's existing children.
            requireView().findViewById<ConstraintLayout>(R.id.top_bar_layout).addView(accountView, 0)
            accountView?.let { accountView ->
                LocalBroadcastManager.getInstance(activity).registerReceiver(accountView.favoritesCountReceiver, IntentFilter("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT"))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Balances are refreshed only once the client has a widget URL.
        activity?.let {
            WeezeventClient.getOrCreate(it).apply {
                if (this.widgetUrl != null)
                    refreshBalances()
            }
        }
    }

    override fun onStop() {
        super.onStop()

        context?.let {
            // Cancels the shared client's pending requests when the fragment stops.
            WeezeventClient.getOrCreate(it).cancelRequests()
        }
    }

    /**
     * Switches to favorites, then, if a fav_list exists in this fragment's view tree, gives it a
     * fade-in layout animation. The reminder dialog appears only after the animation ends, through
     * LayoutAnimationEndListener.
     */
    fun showFavoritesAnimated() {
        selectTab(TAB_FAVORITES)

        view?.findViewById<ListView>(R.id.fav_list)?.let {
            val controller = LayoutAnimationController(AnimationUtils.loadAnimation(activity, R.anim.fade_in))
            it.layoutAnimation = controller
            it.setLayoutAnimationListener(LayoutAnimationEndListener(it, this))
            return
        }
    }

    fun refreshFavoritesTab() {
        // The host must return a FavoritesManager for "account", or this cast throws.
        val manager = this.getGoeventService("account") as FavoritesManager
        manager.syncFavorites(true)

        if (pageSyncEnabled) {
            selectTab(TAB_FAVORITES)
        }
    }

    /**
     * pageSyncEnabled is turned off even when there is no view and no tab changes.
     */
    fun selectTab(tab: Int) {
        pageSyncEnabled = false

        view?.findViewById<RightMenuViewPager>(R.id.pager)?.let { pager ->
            pager.setCurrentItem(tab, false)
            updateTabSelection(tab)
        }
    }

    /**
     * With an empty template the fallback "%.2f €" is used. For example, 7.5 becomes "7.50 €".
     * Because 7.5 is below 10, two spaces and a further text are appended. Locale.US keeps the
     * decimal point as a dot.
     */
    fun updateCashlessBalance(context: Context, balance: Float) {
        TextManager.getInstance(context).getString(200004).let { balanceText ->
            val formattedText = if (balanceText.isNullOrEmpty()) "%.2f \u20ac"
            else balanceText

            var balanceStr = String.format(Locale.US, formattedText, balance)

            if (balance < 10)
                balanceStr = balanceStr + "  " + TextManager.getInstance(context).getString(200003)

            weezeventText?.text = balanceStr
        }
    }

    companion object {

        /**
         * Each tab's value is both its pager index and its button id; MAX_TABS is the page count.
         */
        private const val TAB_FAVORITES = 0

        private const val TAB_NOTIFICATIONS = 1

        private const val MAX_TABS = 2
    }
}
