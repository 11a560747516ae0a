/*
 * Chooses and shows one child screen inside this fragment's R.id.ptfragment container, based on
 * its "feature" and "params" arguments and on whether the current user has a valid URL. onAttach
 * builds the factory, onCreate reads the arguments, and onViewCreated starts a coroutine that
 * fetches the user and calls loadFeature, so those three steps must run in that order. Callbacks
 * from the embedded screens (redirects, deep links, completion, default or fallback requests)
 * either rebuild the child from the same arguments or replace the whole screen. Several paths
 * write the chosen feature back into the arguments bundle.
 */
package com.telrenia

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.vancouverpride.R
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.ptcheckin.PtCheckinCallbacks
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.scantowin.PtScanToWinCallbacks
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.bindings.ExternalLinkIntents
import net.pelvevik.androidcolocator.bindings.InternalLinkHelper
import net.pelvevik.androidcolocator.deeplink.PtDeepLinkListener
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.listeners.PtSessionListener
import net.pelvevik.androidcolocator.listeners.PtStatusListener
import net.pelvevik.androidcolocator.logging.logDebug
import net.pelvevik.androidcolocator.messages.PtMessageListener
import net.pelvevik.androidcolocator.redirect.PtRedirect
import net.pelvevik.androidcolocator.ptwebview.createWithRedirect

class PatronFragment : GOBaseFragment(),
    PtSessionListener,
    PtMessageListener,
    PtStatusListener,
    PtCheckinCallbacks,
    PtScanToWinCallbacks,
    PtDeepLinkListener {

    /**
     * Read once when the fragment is constructed, and later handed to createWithRedirect for the
     * registration web view.
     */
    private val ptCore: Hub = PTCore.getInstance()

    /**
     * Set in onAttach; any use before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var ptGoFactory: PTGOFactory

    /**
     * "N/A" when arguments exist but hold no "feature" entry, and null when there are no arguments
     * at all.
     */
    private var feature: String? = null
    /**
     * Only the first element is read directly, as the deep-link URL in loadFeature; the whole list
     * is passed on to the factory.
     */
    private lateinit var params: List<String>

    override fun onAttach(context: Context) {
        super.onAttach(context)

        ptGoFactory = PTGOFactory.from(context)
    }

    /**
     * Replaces this whole fragment with a fresh one for the event pass. The empty list still
     * satisfies onCreate's non-null check, and it leaves the new fragment with no deep-link URL.
     */
    override fun onCompleted() {
        replaceFragment(
            this,
            PatronFragment::class.java,
            bundleOf(
                Pair("feature", PTGOFactory.PathType.EVENTPASS.getType()),
                Pair("params", arrayListOf<String>()),
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feature = arguments?.getString("feature", "N/A")
        // Throws if there are no arguments or no "params" list, so callers must always supply a
        // list, even an empty one.
        params = arguments?.getStringArrayList("params") ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.go_patronbase_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // The current user is fetched in lifecycleScope, so the work is cancelled if the fragment
        // is destroyed first, and the feature is shown only while the fragment is started, not
        // after its state was saved.
        lifecycleScope.launchWhenStarted {
            val user = PTCore.getInstance().getCurrentUser()
            // A null user or URL sends loadFeature down its no-valid-URL branch.
            loadFeature(user?.url)
        }
    }

    private fun urlPathMatches(fixedUrl: String, deeplinkUrl: String): Boolean {
        return try {
            val fixedPath = Uri.parse(fixedUrl).path
            val deeplinkPath = Uri.parse(deeplinkUrl).path

            fixedPath != null && fixedPath == deeplinkPath
        } catch (e: Exception) {
            false
        }
    }

    private fun createFragment(feature: String?, params: List<String>): PtBaseFragment? {
        return createFragment(ptGoFactory.findPathType(feature), params)
    }

    /**
     * Records the resolved type, or null, in the arguments before building, so later reads of the
     * arguments see the type actually shown.
     */
    private fun createFragment(pathType: PTGOFactory.PathType?, params: List<String>): PtBaseFragment? {
        arguments?.putString("feature", pathType?.getType())
        return ptGoFactory.createFragment(pathType, params)
    }

    private fun showFragment(fragment: PtBaseFragment?) {
        // A null fragment is ignored, so whatever child is already showing stays in place.
        if (fragment == null) return

        childFragmentManager
            .beginTransaction()
            .replace(R.id.ptfragment, fragment)
            .commit()
    }

    /**
     * Ignores message and type and always shows the same two texts from TextManager.
     */
    override fun showError(message: String?, type: CodeType?) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(TextManager.getInstance(context).getString(813007))
            .setMessage(TextManager.getInstance(context).getString(813008))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun onRefresh() {
    }

    override fun onDeepLink(uri: Uri?, extras: Bundle?): Boolean {
        // Returns true even when no preload could be built from the URI. When a preload exists, it
        // runs in lifecycleScope and the arguments are marked with "deeplink".
        val preload = uri?.let { ptGoFactory.createPreloadFromUri(it) }
        preload?.let {
            lifecycleScope.launch { it.run() }
            arguments?.putString("marker", "deeplink")
        }
        return true
    }

    /**
     * Returns the URL only for an external link when the internal-browser setting is off. Every
     * other case handles the link here and returns null.
     */
    override fun onRedirect(redirect: PtRedirect?, url: String?): String? {
        fetchTags(true)

        if (url != null) {
            logDebug("Redirecting to fixed URL: $url")
            if (url.startsWith("internal://")) {
                var path = url
                if (!InternalLinkHelper.canHandle(context, path)) {
                    // Drop the trailing deviceId parameter and retry
                    val index = path.indexOf("deviceId") - 1
                    if (index >= 0) {
                        path = path.substring(0, index)
                    }
                }
                if (InternalLinkHelper.canHandle(context, path)) {
                    openInternalLink(path)
                }
            } else {
                // True only when the stored text equals "true" ignoring case; a missing context,
                // manager or text gives false.
                val openInternalBrowser = TextManager.getInstance(context)?.getString(900006)?.toBoolean() ?: false
                if (openInternalBrowser) {
                    val intent = ExternalLinkIntents.createIntent(context, url)
                    startActivity(intent)
                } else {
                    return url
                }
            }
        } else {
            // With no URL, the host activity is asked to open the default feature at menu position
            // 0. This does nothing if the host is not a MainMobileActivity.
            FeatureHelper.getDefaultFeature(requireContext())?.let { (activity as? MainMobileActivity)?.onLeftMenuFeatureSelected(it, 0) }
        }

        return null
    }

    /**
     * With a valid base URL, a WEBVIEW request whose deep-link path matches the registration URL
     * becomes the event pass. Otherwise, an internal link the helper can handle is opened, and
     * anything else goes through the factory. Without a valid URL, FANCAM still goes through the
     * factory, and every other feature shows the registration web view.
     */
    private fun loadFeature(baseUrl: String?) {
        val context = context ?: return
        val regUrl = TextManager.getInstance(context).getString(100012)
        val deeplinkUrl = params.getOrNull(0)

        if (baseUrl != null && URLUtil.isValidUrl(baseUrl)) {
            if (ptGoFactory.findPathType(feature) == PTGOFactory.PathType.WEBVIEW) {
                val isEventPass = urlPathMatches(regUrl, deeplinkUrl ?: "")
                if (isEventPass) {
                    val pathType = PTGOFactory.PathType.EVENTPASS
                    val fragment = createFragment(pathType, emptyList())
                    showFragment(fragment)
                    return
                }
            }

            val shouldHandle = InternalLinkHelper.canHandle(context, deeplinkUrl)

            if (shouldHandle) {
                if (deeplinkUrl != null) {
                    openInternalLink(deeplinkUrl)
                }
            } else {
                val fragment: PtBaseFragment? = createFragment(feature, params)
                showFragment(fragment)
            }
        } else {
            val redirectUrl = if (ptGoFactory.findPathType(feature) == PTGOFactory.PathType.WEBVIEW) {
                val isInternalDeeplink = deeplinkUrl?.startsWith("internal://") ?: false
                if(isInternalDeeplink) {
                    deeplinkUrl
                } else {
                    null
                }
            } else {
                null
            }

            if (ptGoFactory.findPathType(feature) == PTGOFactory.PathType.FANCAM) {
                val fragment: PtBaseFragment? = createFragment(feature, params)
                showFragment(fragment)
            } else {
                val projectId = MultiProjectManager.getProjectId()

                val webViewFragment = createWithRedirect(
                    ptCore,
                    regUrl,
                    redirectUrl,
                    subprojectName = projectId,
                )

                showFragment(webViewFragment)
            }
        }
    }

    private fun openInternalLink(internalAppAction: String) {
        val fragmentIntent =
            FeatureHelper.buildRequest(requireContext(), internalAppAction.replace("internal://", "")) ?: return

        val intent = activity?.intent
        // Read from the host activity's launching intent; a missing intent or extra counts as
        // false.
        val presentAsModal = intent?.extras?.getBoolean(FeatureHelper.EXTRA_PRESENT_AS_MODAL, false)

        if (presentAsModal == true) {
            val fragmentManager: FragmentManager? =
                activity?.supportFragmentManager
            if (fragmentManager != null) {
                val fragmentClass = fragmentIntent.fragmentClass
                // Requires a public no-argument constructor; a class that is not a GOBaseFragment
                // throws ClassCastException here.
                val fragment = fragmentClass.getConstructor().newInstance() as GOBaseFragment
                fragment.setHasOptionsMenu(true)
                fragment.arguments = fragmentIntent.args

                // Uses the activity's fragment manager rather than the child manager, so
                // R.id.ptfragment is resolved in the activity's layout. commitAllowingStateLoss
                // lets the commit go through even after state is saved.
                fragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.ptfragment,
                        fragment,
                        fragmentClass.simpleName
                    )
                    .commitAllowingStateLoss()
            }
        } else {
            // Nothing happens when the host is not a MainMobileActivity.
            @Suppress("UNCHECKED_CAST")
            (activity as? MainMobileActivity)?.replaceFragment(
                fragmentIntent.fragmentClass as Class<out GOBaseFragment>,
                fragmentIntent.args
            )
        }
    }

    override fun onSessionStart() {

    }

    override fun onSessionEnd() {

    }

    override fun onStatusChanged(code: Int, message: String) {
    }

    override fun onMessage(message: String) {
    }

    override fun onWarning(warning: String) {
    }

    override fun onReset() {
    }

    /**
     * Records SCANNER as the current feature and returns false.
     */
    override fun onScannerRequested(): Boolean {
        arguments?.putString("feature", PTGOFactory.PathType.SCANNER.getType())

        return false
    }

    override fun onDismiss() {}

    /**
     * Rebuilds from the current feature and params, which the factory paths may have rewritten in
     * the arguments.
     */
    override fun showDefaultFragment() {
        showFragment(createFragment(feature, params))
    }

    /**
     * Builds the same fragment as showDefaultFragment.
     */
    override fun showFallbackFragment() {
        showFragment(createFragment(feature, params))
    }
}
