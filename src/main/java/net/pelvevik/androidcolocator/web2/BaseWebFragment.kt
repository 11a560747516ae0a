package net.pelvevik.androidcolocator.web2

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.allevan.android.goevent.goframework.manager.AppConfig
import net.pelvevik.androidcolocator.web.WebContentFragment

/**
 * Base for web fragments whose page url comes from the fragment arguments; it also exposes that
 * url to subclasses.
 */
abstract class BaseWebFragment : WebContentFragment() {

    protected var currentUrl: String? = null
        private set

    private val webContentClient = object : WebContentFragment.DefaultWebViewClient() {
        // Read once, at the first link the page opens, when the fragment is attached: while it is
        // constructed it has no context. A change to the config setting takes effect only for
        // fragments that have not read it yet.
        private val shouldOverride by lazy { !AppConfig.getInstance(context).getBoolean("webview_links_samepage_android") }

        // Returns true, keeping the link out of this WebView, unless
        // "webview_links_samepage_android" is set to true.
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return shouldOverride
        }

        // Older callback taking a plain url string, given the same answer as the request-based one
        // above.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            return shouldOverride
        }
    }

    /**
     * currentUrl changes only when the arguments hold the url key; without it the previously
     * stored value, possibly null, is returned.
     */
    override fun getWebUrl(): String? {
        if (arguments?.containsKey("com.allevan.android.goevent.ARGS_WEEZEVENT_URL") == true) {
            currentUrl = arguments?.getString("com.allevan.android.goevent.ARGS_WEEZEVENT_URL")
        }
        return currentUrl
    }

    override fun getWebContentViewClient(): WebContentFragment.DefaultWebViewClient {
        return webContentClient
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
