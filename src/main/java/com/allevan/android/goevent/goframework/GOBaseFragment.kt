package com.allevan.android.goevent.goframework

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.allevan.android.goevent.gcframework.util.BlurUtil
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedView
import com.allevan.android.goevent.goframework.manager.Flushable
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.LocationTrackingManager
import com.allevan.android.goevent.goframework.manager.UpdateManager
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.android.goevent.root.mobile.menubar.MenuBar
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost
import com.allevan.vancouverpride.R
import java.lang.reflect.InvocationTargetException
import net.pelvevik.androidcolocator.metrics.MetricsComponent
import net.pelvevik.androidcolocator.metrics.MetricsNameProvider
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.navigation.FeatureHelper

/**
 * Base class for all event related Fragments.
 */

abstract class GOBaseFragment : DialogFragment(), MetricsNameProvider {

    /**
     * Only set when the arguments request segmentation. A non-null value also makes onBackPressed
     * handle Back itself.
     */
    private var segmentedView: SegmentedView? = null
    /**
     * Does the current Fragment require the application menu bar to display a default logo when this
     * Fragment becomes active?
     */
    protected var displayDefaultLogoInMenubar = true

    /**
     * Activation status of this fragment.
     *
     * @return a boolean; true if the fragment has been activated, false otherwise
     */
    protected var isActive = false
        private set

    protected lateinit var metricsComponent: MetricsComponent

    open var sendScreenViewAtStartup = true

    /**
     * Activate a fragment manually if it has been previously created using the setArguments. This method should be called just after onCreate if the activity has been created.
     *
     * onFragmentActive should be called too when the app comes from background.
     *
     * Declared final to prevent any accidentally update of this method by extender classes.
     */
    fun activateFragmentIfInactive() {
        // Guards against activating twice, which would send the screen-view metric twice.
        if (!isActive) {
            onFragmentActive()
        }
    }

    /**
     * Helper to access GO!Event services.
     *
     * @param name String; the name of the GO!Event service
     * @return the reference of the GO!Event service or null if it is not available
     */
    fun getGoeventService(name: String): Flushable? {
        try {
            // Outside a GOBaseActivity (or when detached) this yields null instead of throwing. A
            // service that is not Flushable also yields null.
            if (activity !is GOBaseActivity) {
                throw ClassCastException()
            }
            return (activity as GOBaseActivity).getGoeventService(name) as Flushable
        } catch (e: ClassCastException) {
            e.printStackTrace()
            return null
        }

    }

    protected fun getMenuBar(): MenuBar? {
        return (activity as? MenuBarHost)?.getMenuBar()
    }

    override fun getViewMetric(): ViewMetric {
        val attributes = hashMapOf<String, String>()
        attributes["screen_name"] = javaClass.simpleName
        return ViewMetric(ViewMetric.Category.Fragment, "screenView",  attributes)
    }

    /**
     * Inflate this fragment. Override this method to provide ant custom and global inflation.
     *
     * @param inflater  an inflater to use
     * @param resource the resource id to inflate
     * @param container a parent view to attach the inflation results
     * @return the inflated view
     */
    protected open fun inflate(inflater: LayoutInflater, resource: Int, container: ViewGroup?): View {
        val view = inflater.inflate(resource, container, false)

        // The segmented view is attached to the inflated view before it is returned, so it exists
        // by onViewCreated.
        if (net.pelvevik.androidcolocator.view.SegmentedViewFactory.hasSegments(arguments)) {
            segmentedView = net.pelvevik.androidcolocator.view.SegmentedViewFactory.createSegmentedView(activity, arguments)
            segmentedView?.attachTo(view)
        }

        return view
    }

    /**
     * Is the fragment currently in display as modal?
     *
     *
     * Should only be called once the fragment is attached to it hosting activity.
     *
     * @return a boolean; true if the hosting activity was started as modal, false otherwise
     */

    fun isFragmentModal(): Boolean {
        // Reads the PRESENT_AS_MODAL extra from the host activity's intent. It is false when
        // detached or when the extra is absent.
        return activity != null && activity!!.intent != null && activity!!.intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)
    }

    /**
     * Don't forget to call the super if you overrided this method.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created in onAttach because it needs a context. onFragmentActive and onStart use it, so
        // calling either before attach throws the lateinit error.
        metricsComponent = MetricsComponent(context)
        metricsComponent.register(this)
    }

    /**
     * Override this method if you wanted to receive Back click notification.
     *
     * @return false if you do not handle back button; true if you managed it and fragment shouldn't do anything.
     */
    open fun onBackPressed(): Boolean {
        // Only segmented fragments take over Back. With one back-stack entry or fewer, the
        // activity is finished instead of popped.
        if (segmentedView != null) {
            // Is there more than one entry in the FragmentManager's stack? Then pop back as normal.
            // If not, just close the activity
            activity?.let {
                if (it.supportFragmentManager.backStackEntryCount > 1) {
                    it.onBackPressed()
                } else {
                    it.finish()
                }
            }

            // This back was handled
            return true
        }

        // Not handled
        return false
    }

    /**
     * Override this method if you want to provide custom fragment life cycle handling.
     *
     * Don't forget to call the parent implementation.
     */
    open fun onFragmentActive() {
        isActive = true

        // Sends the screen view only while attached and when startup screen views are enabled.
        if (activity != null && sendScreenViewAtStartup) {
            metricsComponent.send()
        }
    }

    /**
     * Override this method if you want to provide custom fragment life cycle handling.
     *
     * Don't forget to call the parent implementation.
     */
    open fun onFragmentInactive() {
        isActive = false
    }

    override fun onResume() {
        super.onResume()

        // The analytics screen view is sent on every resume, separately from the metrics component
        // call in onStart.
        val safeContext = context
        if (safeContext != null && sendScreenViewAtStartup) {
            GOAnalyticsManager.from(safeContext).trackEvent(getViewMetric())
        }

        val activity = activity
        if (activity != null) {
            activity.invalidateOptionsMenu()

            if (activity is GOBaseActivity) {
                // GO! Services refresh
                (getGoeventService("update") as? UpdateManager)?.refresh()

                // A location refresh happens only when the device's location is switched on. The
                // cast throws if the "location" service is not a LocationTrackingManager.
                if (LocationManagerCompat.isLocationEnabled(activity.getSystemService(LocationManager::class.java)))
                    (getGoeventService("location") as LocationTrackingManager).updateTracking(activity)

                (getGoeventService("account") as FavoritesManager).syncFavorites(false)

                // A view that is not yet added gives 0, which matches neither container id, so the
                // menu bar is not refreshed.
                val parentId = (view?.parent as? ViewGroup)?.id ?: 0

                // Refresh the menu bar
                if (displayDefaultLogoInMenubar && fragmentManager?.findFragmentById(R.id.fragment) == this &&
                    (parentId == R.id.content_frame || parentId == R.id.fragment))
                    // The menu bar refreshes only for the primary fragment in the main containers,
                    // so nested fragments do not change it.
                    getMenuBar()?.refresh()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Only fragments already activated report a metric when they become visible again.
        if (isActive) {
            metricsComponent.send()
        }
    }

    override fun onStop() {
        super.onStop()

        val activity = activity
        if (activity != null) {
            // Favourites are synced when the fragment leaves the screen. The cast throws if
            // "account" is not a FavoritesManager.
            if (activity is GOBaseActivity) {

                (getGoeventService("account") as FavoritesManager).requestSync()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFastBackgroundDrawingRequested) {
            FastBackgroundDrawing.apply(this)
        }
    }

    protected fun startFragment(fragment: GOBaseFragment, fragmentClass: Class<out GOBaseFragment>) {
        startFragment(fragment, fragmentClass, null)
    }

    /**
     * Start up a fragment at a deep level. When this fragment is modal, the new
     * fragment is hosted in a new activity; otherwise it is pushed on the main activity.
     *
     * @param fragment      the fragment to start
     * @param fragmentClass the class of the fragment to start
     * @param fragmentArgs  an optional argument (can be null)
     */
    fun startFragment(fragment: GOBaseFragment, fragmentClass: Class<out GOBaseFragment>, fragmentArgs: Bundle?) {
        // Inside a modal the new fragment gets its own activity. Otherwise the host must be a
        // MainMobileActivity, or the cast throws.
        if (isFragmentModal()) {
            startActivity(FeatureHelper.createIntent(activity, fragmentClass, fragmentArgs))
        } else {
            (activity as MainMobileActivity).pushFragment(fragment, fragmentClass, fragmentArgs)
        }
    }

    /**
     * Replace the current fragment through the hosting activity.
     *
     * @param fragmentClass the class of the fragment to start
     * @param fragmentArgs  an optional argument (can be null)
     */
    fun replaceFragment(fragmentClass: Class<out GOBaseFragment>, fragmentArgs: Bundle?) {
        // With any other host activity, nothing happens.
        if (activity is MainMobileActivity) {
            (activity as MainMobileActivity).replaceFragment(fragmentClass, fragmentArgs)
        } else if (activity is GOOneFragmentActivity) {
            (activity as GOOneFragmentActivity).replaceFragment(fragmentClass, fragmentArgs)
        }
    }

    /**
     * Replace the current fragment through the hosting activity.
     *
     * @param fragment      the fragment to spawn
     * @param fragmentClass the class of the fragment to start
     * @param fragmentArgs  an optional argument (can be null)
     */
    fun replaceFragment(fragment: GOBaseFragment, fragmentClass: Class<out GOBaseFragment>, fragmentArgs: Bundle?) {
        // A GOOneFragmentActivity gets only the class, so the given fragment instance is dropped
        // there.
        if (activity is MainMobileActivity) {
            (activity as MainMobileActivity).replaceFragment(fragment, fragmentClass, fragmentArgs)
        } else if (activity is GOOneFragmentActivity) {
            (activity as GOOneFragmentActivity).replaceFragment(fragmentClass, fragmentArgs)
        }
    }

    /**
     * Create a new fragment and place it in the given container.
     *
     * @param fragmentClass the class of the fragment to replace with
     * @param fragmentArgs  an optional argument (can be null)
     * @param containerId   the container id that should be used
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun replaceFragment(fragmentClass: Class<out GOBaseFragment>, fragmentArgs: Bundle?, containerId: Int): GOBaseFragment {
        // Create a new fragment
        val fragment = fragmentClass.getConstructor().newInstance()

        // Set up the fragment
        fragment.setHasOptionsMenu(false)
        // Arguments are set before onFragmentActive, so activation code can read them.
        fragment.arguments = fragmentArgs

        // The fragment is marked active before the transaction attaches it, so activity is still
        // null. As a result, activation sends no screen view here.
        fragment.onFragmentActive()

        val manager = fragmentManager
        // When detached, the fragment is created and activated but never shown, and is still
        // returned.
        if (manager != null) {
            val transaction: FragmentTransaction = manager.beginTransaction()

            transaction.replace(containerId, fragment)
            transaction.commit()
        }
        return fragment
    }

    /**
     * Select a segment if this fragment is segmented.
     *
     * @param segmentId the segment ID number
     */
    fun selectSegmentIfSegmented(segmentId: Int) {
        segmentedView?.selectSegment(segmentId)
    }

    /**
     * Is fast background drawing expected for this launch of the fragment?
     *
     * @return a boolean; true if fast background drawing is required, false otherwise
     */
    open val isFastBackgroundDrawingRequested: Boolean
        get() = true

    override fun startActivity(intent: Intent?) {
        // The transition is set before the start so the modal slides up from the bottom.
        if (intent != null && intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
            activity?.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }
        activity?.startActivity(intent)
        // Blurring happens after the start, so the background of the new modal is captured.
        if (intent != null && intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
            BlurUtil.blurBackground(activity)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Here the activity is started first and the transition is set after, the reverse of
        // startActivity.
        super.startActivityForResult(intent, requestCode)
        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
            activity?.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }
        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
            BlurUtil.blurBackground(activity)
        }
    }

    open fun refreshAfterOTA() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onSearchRequested(): Boolean {
        return false
    }

    companion object {
        private val LOG_TAG = GOBaseFragment::class.java.simpleName

        const val ARGS_NO_TRANSITION_ANIMATION = "com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION"
    }
}
