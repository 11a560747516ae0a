package com.allevan.android.goevent.root.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.GOBaseActivity
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.audio.GOAudioService
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.authentication.provider.ShowclixAuthenticationProvider
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProviderManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.allevan.android.goevent.modules.multiproject.ProjectSelectionFragment
import com.allevan.android.goevent.root.mobile.menubar.MenuBar
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost
import com.allevan.vancouverpride.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.config.ProjectConfig
import net.pelvevik.androidcolocator.config.model.ProjectType
import net.pelvevik.androidcolocator.audio.AudioFragment
import net.pelvevik.androidcolocator.audioplayer.AudioPlayerBottomBar
import com.allevan.android.goevent.goframework.manager.GOTimingManager
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerPlayerView
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.ordering.OrderingNavigator

/**
 * The launcher: the menu bar, the feature shown (R.id.fragment), and the left menu of features
 * and the right menu as drawers. It opens the default feature on start, and the onboarding over it
 * until that was gone through; Back closes an open drawer, then goes back through the features
 * pushed on top of each other.
 */
class MainMobileActivity : GOBaseActivity(), MenuBarHost, LeftMenuFragment.LeftMenuFeatureListener,
    LeftMenuFragment.LeftMenuWidthListener {

    private lateinit var drawer: DrawerLayout
    private var menuBar: MenuBar? = null

    /**
     * Looked up on each use rather than held, so it is always the fragment now in the container.
     * It is null before onCreate adds it.
     */
    private val rightMenu get() = supportFragmentManager.findFragmentById(R.id.right_menu) as? RightMenuFragment

    /** Hands the right drawer's events to the right menu. */
    private val rightMenuEvents = object : DrawerLayout.DrawerListener {
        // The left drawer's events are dropped by view id. State changes carry no view, so the
        // right menu hears those of either drawer.
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) { if (drawerView.id == R.id.right_menu) rightMenu?.onDrawerSlide(drawerView, slideOffset) }
        override fun onDrawerOpened(drawerView: View) { if (drawerView.id == R.id.right_menu) rightMenu?.onDrawerOpened(drawerView) }
        override fun onDrawerClosed(drawerView: View) { if (drawerView.id == R.id.right_menu) rightMenu?.onDrawerClosed(drawerView) }
        override fun onDrawerStateChanged(newState: Int) { rightMenu?.onDrawerStateChanged(newState) }
    }

    /** Moves between the screens of food and drink ordering. */
    val navigator = OrderingNavigator(this)
    /** The player bar under the feature, shown while the audio service has a track. */
    private var playerBar: AudioPlayerBottomBar? = null

    /** Hands the audio service's reports to the player bar. */
    private val playerEvents = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reports that arrive while there is no bar are dropped.
            val bar = playerBar ?: return
            val manager = AudioPlaybackManager.getInstance(context)
            if (intent.action == GOAudioService.ACTION_PROGRESS) {
                // Progress reaches the bar as a whole percentage of the current item's duration:
                // 45 of 180 gives 25. An unknown or zero duration skips the report rather than
                // divide by zero.
                val duration = manager.currentItem?.duration ?: 0
                if (duration > 0) bar.onProgress(intent.getIntExtra(GOAudioService.EXTRA_PROGRESS, 0) * 100 / duration)
                return
            }
            // Every state report refreshes the track first, whatever its status.
            bar.onTrackChanged(manager)
            // A report without a status counts as ready.
            when (intent.getIntExtra(GOAudioService.EXTRA_STATUS, GOAudioService.STATE_READY)) {
                GOAudioService.STATE_PLAYING -> bar.onStateChanged(manager)
                GOAudioService.STATE_LOADING -> bar.onLoading(manager)
                GOAudioService.STATE_ERROR -> bar.onError(manager)
                else -> bar.onReady(manager)
            }
            // The bar's visibility follows whether there is a current item, not the status, so an
            // error leaves the bar shown.
            if (manager.currentItem != null) showPlayerPopup() else hidePlayerPopup()
        }
    }

    /**
     * Builds both menus afresh when the user signs in or out (the account header, the features for
     * members), on the main thread: a refused account sync signs out from its own thread.
     */
    private val accountEvents = object : AuthenticationProviderInterface.OnLogin {
        override fun onServiceConnected() = runOnUiThread { refreshMenus() }
        override fun onServiceDisconnected() = runOnUiThread { refreshMenus() }
    }

    /** The tab the right menu opens on. */
    var rightMenuActiveSegment = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_mobile)
        drawer = findViewById(R.id.drawer_layout)
        menuBar = MenuBar(findViewById(R.id.menubar)).also { it.refresh() }
        findViewById<android.view.View>(R.id.menubar_left_button).setOnClickListener { drawer.openDrawer(GravityCompat.START) }
        findViewById<android.view.View>(R.id.menubar_right_button).setOnClickListener { showRightMenu() }
        drawer.addDrawerListener(rightMenuEvents)
        createPlayerBar()

        // Only on a fresh start. After recreation the fragment manager restores the menus and the
        // shown feature, and the launching link is not verified again.
        if (savedInstanceState == null) {
            // commitNow, not commit, so the menus are in place when the default feature opens and
            // when the listeners are set below.
            supportFragmentManager.beginTransaction().replace(R.id.left_menu, LeftMenuFragment()).commitNow()
            val showMode = ProjectConfig.projectType == ProjectType.Show
            supportFragmentManager.beginTransaction().replace(R.id.right_menu, RightMenuFragment().apply {
                arguments = bundleOf("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE" to showMode)
            }).commitNow()
            // Opened through the same path as a menu tap, before the onboarding or the project
            // selection starts over it.
            FeatureHelper.getDefaultFeature(this)?.let { onLeftMenuFeatureSelected(it, 0) }
            if (MultiProjectManager.needsProjectSelection(this)) {
                // The project is picked first; the onboarding follows once it is loaded.
                startActivity(FeatureHelper.createIntent(this, ProjectSelectionFragment::class.java, null))
            } else if (!OnboardingActivity.isFinished(this)) {
                startActivity(android.content.Intent(this, OnboardingActivity::class.java))
            }
            // Links that arrive later come through onNewIntent.
            openSignInLink(intent)
        }
        // Paired with the removal in onDestroy, once per instance.
        FavoritesManager.getInstance(this).addLoginListener(accountEvents)
        (supportFragmentManager.findFragmentById(R.id.left_menu) as? LeftMenuFragment)?.let {
            it.setFeatureListener(this)
            it.setWidthListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Read once the notification manager knows this activity is the current one.
        intent.getStringExtra(EXTRA_NOTIFICATION_ID)?.let {
            // Removed so that a later resume with the same intent does not open the notification
            // again.
            intent.removeExtra(EXTRA_NOTIFICATION_ID)
            GONotificationManager.from(this).openNotification(it, true)
        }
    }

    override fun getMenuBar(): MenuBar? = menuBar

    /** A tapped system notification or a sign-in link started or brought back this screen: it opens on it. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Kept as the activity's intent so that onResume reads the new notification id.
        setIntent(intent)
        openSignInLink(intent)
    }

    /**
     * The sign-in link of a Showclix member, opened from its e-mail: the member API checks its
     * token, which signs the member in; a refused token leaves the user signed out and says so.
     */
    private fun openSignInLink(intent: Intent?) {
        // Only a VIEW intent whose data has a "token" query parameter counts; anything else is
        // ignored.
        val token = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data?.getQueryParameter("token") ?: return
        // Ignored unless the current sign-in provider is the one these links are for.
        val provider = FavoritesManager.getInstance(this).authProvider as? ShowclixAuthenticationProvider ?: return
        val service = MagicLinkProviderManager.getProvider(this).service
        // Verification runs on the IO dispatcher and the result is handled back on the main
        // thread. lifecycleScope drops the result if the activity is destroyed first.
        lifecycleScope.launch {
            val member = withContext(Dispatchers.IO) { service.verifyMagicLink(token) }
            if (member != null) {
                provider.onServiceLoginSuccess(this@MainMobileActivity, member)
                // The provider is told first, then the favourites manager completes the sign-in.
                FavoritesManager.getInstance(this@MainMobileActivity).run { onLoginComplete(sharePreference, true) }
            } else {
                provider.onServiceLoginFailure()
                AlertDialog.Builder(this@MainMobileActivity)
                    .setPositiveButton(android.R.string.ok) { _, _ -> }
                    .setMessage(TextManager.getInstance(this@MainMobileActivity).getString(900013))
                    .show()
            }
        }
    }

    private fun refreshMenus() {
        val menus = listOfNotNull(supportFragmentManager.findFragmentById(R.id.left_menu), rightMenu)
        // Detach and attach go in separate transactions so the menus' views are destroyed and
        // rebuilt. State loss is allowed because a sign-in or sign-out can arrive after the state
        // is saved.
        supportFragmentManager.beginTransaction().apply { menus.forEach { detach(it) } }.commitNowAllowingStateLoss()
        supportFragmentManager.beginTransaction().apply { menus.forEach { attach(it) } }.commitNowAllowingStateLoss()
    }

    /**
     * Needs the content view set, since it looks up the bar's container.
     */
    private fun createPlayerBar() {
        val container = findViewById<ViewGroup>(R.id.audioplayer_bottom_container)
        val manager = AudioPlaybackManager.getInstance(this)
        // The Deezer partner's app has the Deezer-styled bar
        playerBar = (if (GOTimingManager.isDeezer) DeezerPlayerView(this, manager) else AudioPlayerBottomBar(this, manager)).also { bar ->
            bar.createView(layoutInflater, container)?.let { container.addView(it) }
        }
        // A track that is already loaded shows the bar at once instead of waiting for the next
        // report.
        if (manager.currentItem != null) showPlayerPopup()
        LocalBroadcastManager.getInstance(this).registerReceiver(playerEvents, IntentFilter().apply {
            addAction(GOAudioService.ACTION_STATE)
            addAction(GOAudioService.ACTION_PROGRESS)
        })
    }

    override fun onDestroy() {
        // The receiver is unregistered before the bar is destroyed, so no report reaches a
        // destroyed bar.
        FavoritesManager.getInstance(this).removeLoginListener(accountEvents)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerEvents)
        playerBar?.onDestroy()
        super.onDestroy()
    }

    fun showPlayerPopup() {
        findViewById<View>(R.id.audioplayer_bottom_container).visibility = View.VISIBLE
    }

    /** Hides the player bar, until the audio service next reports a track. */
    fun hidePlayerPopup() {
        findViewById<View>(R.id.audioplayer_bottom_container).visibility = View.GONE
    }

    /**
     * Shows the feature picked in the left menu in place of the current one. The audio player
     * shows as the player bar opens it: a modal over the current screen, on its presenter's ground.
     */
    override fun onLeftMenuFeatureSelected(feature: String, featureIndex: Int) {
        // The drawers close even when the feature cannot be built.
        drawer.closeDrawers()
        val request = FeatureHelper.buildRequest(this, feature) ?: return
        // The audio player opens over the current feature, and the back stack and the shown
        // feature stay as they are.
        if (request.fragmentClass == AudioFragment::class.java) {
            return startActivity(FeatureHelper.createModalIntent(this, request.fragmentClass, request.args))
        }
        // Pops every entry, so a menu pick starts from an empty stack and Back then leaves the
        // activity.
        supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        show(request.fragmentClass, request.args, false)
    }

    override fun onLeftMenuWidthComputed(width: Int) {
        findViewById<android.view.View>(R.id.left_menu).layoutParams.width = width
    }

    /**
     * No back-stack entry is made, so Back does not return to the replaced feature.
     */
    fun replaceFragment(fragmentClass: Class<out GOBaseFragment>, fragmentArgs: Bundle?) {
        show(fragmentClass, fragmentArgs, false)
    }

    fun replaceFragment(fragment: GOBaseFragment, fragmentClass: Class<out GOBaseFragment>, fragmentArgs: Bundle?) {
        show(fragmentClass, fragmentArgs, false)
    }

    /** Shows a new [fragmentClass] over [fragment]; Back returns to it. */
    fun pushFragment(fragment: GOBaseFragment, fragmentClass: Class<out GOBaseFragment>, fragmentArgs: Bundle?) {
        show(fragmentClass, fragmentArgs, true)
    }

    private fun show(fragmentClass: Class<out Fragment>, fragmentArgs: Bundle?, addToBackStack: Boolean) {
        // Each class needs a public no-argument constructor, or getConstructor throws. The
        // arguments travel in the Bundle so the fragment survives recreation.
        val fragment = fragmentClass.getConstructor().newInstance()
        fragment.arguments = fragmentArgs
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment)
        if (addToBackStack) {
            // The back-stack entry is named after the class.
            transaction.addToBackStack(fragmentClass.name)
        }
        // commit is asynchronous: the new fragment is not in the container until the transaction
        // runs.
        transaction.commit()
    }

    /**
     * Screens started by an SDK on this activity (the card entry of ordering) answer here: the
     * answer goes to the feature shown.
     */
    @Deprecated("The SDKs start their screens with startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the feature in the main container gets the result; the menus do not.
        supportFragmentManager.findFragmentById(R.id.fragment)?.onActivityResult(requestCode, resultCode, data)
    }

    fun showRightMenu() {
        drawer.openDrawer(GravityCompat.END)
    }

    fun setRightMenuActiveSegment(segment: Int) {
        // Stored even when the right menu is not there yet, so it can open on this tab later.
        rightMenuActiveSegment = segment
        rightMenu?.selectTab(segment)
    }

    @Deprecated("Back is handled by the drawers and the shown fragment first")
    override fun onBackPressed() {
        // Order: the left drawer, the right drawer, the shown feature's own Back, then the default
        // (pop the stack or finish).
        when {
            drawer.isDrawerOpen(GravityCompat.START) -> drawer.closeDrawer(GravityCompat.START)
            drawer.isDrawerOpen(GravityCompat.END) -> drawer.closeDrawer(GravityCompat.END)
            (supportFragmentManager.findFragmentById(R.id.fragment) as? GOBaseFragment)?.onBackPressed() == true -> Unit
            else -> super.onBackPressed()
        }
    }

    private companion object {
        /**
         * Read in onResume from the intent of a tapped notification.
         */
        const val EXTRA_NOTIFICATION_ID = "com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID"
    }
}
