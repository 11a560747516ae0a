/*
 * Shows either a remote page or locally supplied HTML in a WebView, with a StatefulView covering
 * it in loading, error or empty states. onCreateView drives the flow: with a URL from the
 * arguments and a network connection, it installs a client from getWebContentViewClient and loads
 * the page. Without a URL, it resolves local content through getWebContent and hands it to
 * WebContentUtils.prepareWebContent, which reports back through onWebContentPrepared. The inner
 * clients switch the StatefulView to CONTENT or ERROR and show or hide the web view. loadInWebView
 * is shared state: it is read from the arguments before loading, and DefaultWebViewClient clears
 * it after the first page finishes.
 */
package net.pelvevik.androidcolocator.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.gcframework.util.WebContentUtils
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.bindings.BaseWebViewClient
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import net.pelvevik.androidcolocator.bindings.ExternalLinkIntents

@Suppress("TooManyFunctions")
open class WebContentFragment : GOBaseFragment(), WebContentUtils.OnWebContentPreparedListener {

    protected var webView: WebView? = null
    var statefulView: StatefulView? = null
        private set
    /**
     * Nullable on purpose: it is checked with "!= true", so null acts like false and sends links
     * outside the app.
     */
    protected var loadInWebView: Boolean? = false
    /**
     * Stays -1 until getWebContent finds ARGS_ID in the arguments.
     */
    protected var contentId: Int = -1

    /**
     * Handles link clicks for remote pages and moves the StatefulView between states as pages
     * finish or fail.
     */
    open inner class DefaultWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            var shouldOverrideLoading = false

            // PDFs are handed to a viewer app if one is installed
            if (url != null && url.endsWith(".pdf")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val manager = activity?.packageManager
                if (manager != null && intent.resolveActivity(manager) != null) {
                    startActivity(intent)
                    return true
                }
            }

            // Open link externally if openInWebView == false
            if (loadInWebView != true) {
                try {
                    // The override is reported even when no app can take the intent, so the
                    // WebView never loads such a link itself.
                    startActivity(ExternalLinkIntents.createIntent(context, url))
                } catch (e: ActivityNotFoundException) {
                    // No app can open the link; ignore it
                }

                shouldOverrideLoading = true
            }

            return shouldOverrideLoading
        }

        /**
         * Runs for every finished page, so the reset below affects only links followed after the
         * first load.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            statefulView?.state = StatefulView.CONTENT
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()

            // After the initial load, open all further links externally
            loadInWebView = false
        }

        /**
         * A null request makes the check false, so it is treated like a main-frame failure and
         * shows the error state.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Only a page that fails shows the error; a failed image or script leaves it shown.
            if (request?.isForMainFrame == false) return
            statefulView?.state = StatefulView.ERROR
            webView?.visibility = View.INVISIBLE
        }
    }

    open inner class SamePageWebViewClient : DefaultWebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request becomes the string "null", which will not match the parent URL, so it
            // goes to the superclass.
            val url = request?.url.toString()
            val parentUrl = getWebUrl()
            return if (parentUrl != null && url.startsWith(parentUrl)) {
                false
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val parentUrl = getWebUrl()
            // With no URL or no parent URL there is nothing to compare, so the default rules
            // decide.
            return if (url == null || parentUrl == null) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                if (url.startsWith(parentUrl)) false else super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    /**
     * Used for local HTML. It has the same content and error transitions as DefaultWebViewClient,
     * but it leaves loadInWebView unchanged and does not override URL loading here.
     */
    open inner class LocalContentWebViewClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            statefulView?.state = StatefulView.CONTENT
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Only a page that fails shows the error; a failed image or script leaves it shown.
            if (request?.isForMainFrame == false) return
            statefulView?.state = StatefulView.ERROR
            webView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Called from onCreateView before any load, so these settings are in place for the first
     * request.
     */
    @Suppress("DEPRECATION")
    open fun configureWebViewSettings(settings: WebSettings) {
        // Ensure javascript is enabled
        settings.javaScriptEnabled = true

        // Always load from the network, bypassing the cache
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Ensure dom storage is enabled
        settings.domStorageEnabled = true

        // Allow file access on the web view's own settings
        webView?.settings?.allowFileAccess = true
    }

    /**
     * ARGS_ID takes priority. When both keys are present, the text comes from TextManager and
     * ARGS_CONTENT is ignored. The method also records contentId as a side effect and returns null
     * when neither key is set.
     */
    protected open fun getWebContent(): String? {
        var content: String? = null
        val args = arguments
        if (args != null) {
            if (args.containsKey(ARGS_ID)) {
                contentId = args.getInt(ARGS_ID)
                content = TextManager.getInstance(context).getString(contentId)
            }
            else if (args.containsKey(ARGS_CONTENT)) {
                content = args.getString(ARGS_CONTENT)
            }
        }

        return content
    }

    protected open fun getWebContentViewClient(): WebViewClient {
        // An app-wide config flag decides whether links under the page's own URL stay inside the
        // WebView.
        return if (AppConfig.getInstance(context).getBoolean("webview_links_samepage_android")) {
            SamePageWebViewClient()
        } else {
            DefaultWebViewClient()
        }
    }

    open fun getBackgroundColor(): String {
        return "application_general_background"
    }

    open fun getTextColor(): String {
        return "text"
    }

    protected fun getWebChromeClient(): WebChromeClient? {
        return null
    }

    /**
     * Called by WebContentUtils once the local HTML is prepared. It loads the HTML with a null
     * base URL, so the page has no origin of its own.
     */
    override fun onWebContentPrepared(webContent: String) {
        webView?.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null)
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If there is no container, there is nothing we can do
        val layoutView = container ?: return null

        // Inflate and cache the view
        val view = inflate(inflater, R.layout.go_web_view_fragment, layoutView)

        // Enable web view debug for non-release builds
        if (!BuildEnvironment.isProduction()) {
            // This setting applies to all WebViews in the process, not only to this one.
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Set up the web view
        webView = view.findViewById(R.id.web_view)
        // Settings are applied before any client is set or any URL is loaded.
        webView?.settings?.let { configureWebViewSettings(it) }
        webView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_INSET

        // Stay hidden until the content has finished loading
        webView?.visibility = View.INVISIBLE

        // Set the newly inflated view's background color
        webView?.setBackgroundColor(ColorManager.getInstance(context).getColor(getBackgroundColor()))

        // Optional chrome client supplied by subclasses
        getWebChromeClient()?.let { webView?.webChromeClient = it }

        // Stateful view for showing loading/error views
        statefulView = view.findViewById(R.id.stateful_view)
        statefulView?.loadingText = TextManager.getInstance(context).getString(110)
        statefulView?.progressLabel?.textView?.setTextColor(ColorManager.getInstance(context).getColor(getTextColor()))
        // Starts in the loading state. A client callback or the checks below replace it.
        statefulView?.state = StatefulView.LOADING

        // Load the URL if we were given one, otherwise show the local content
        val url = getWebUrl()
        if (url != null) {
            // Texts shown when the page fails to load
            activity?.let {
                statefulView?.setErrorTitle(TextManager.getInstance(it.applicationContext).getString(112))
                statefulView?.setErrorSubtitle(TextManager.getInstance(it.applicationContext).getString(50702))
            }
            // When the arguments are null, loadInWebView keeps its earlier value. A missing key
            // gives false, which sends even the first followed link outside the app.
            if (arguments != null) {
                loadInWebView = arguments?.getBoolean(ARGS_FIRST_LOAD_IN_WEBVIEW, false)
            }

            // When offline, no client is installed and nothing loads. The error titles set above
            // are shown and the web view stays invisible.
            if (context?.let { NetworkUtils.isNetworkAvailable(it) } == true) {
                webView?.webViewClient = getWebContentViewClient()
                webView?.loadUrl(url)
            } else {
                statefulView?.state = StatefulView.ERROR
            }
        } else {
            val content = getWebContent()
            // Blank or whitespace-only content is treated like missing content and shows the empty
            // state.
            if (content != null && content.isNotBlank()) {
                loadContent(content)
            } else {
                statefulView?.emptyTitle = TextManager.getInstance(context).getString(50700)
                statefulView?.emptyImageResource = "design_general_empty"
                statefulView?.state = StatefulView.EMPTY
            }
        }

        return view
    }

    /**
     * The local client is installed before preparation, so its callbacks handle the page once
     * onWebContentPrepared loads it.
     */
    protected fun loadContent(content: String) {
        // Local content is shown through its own client
        webView?.webViewClient = getWebLocalContentViewClient()

        // Full-screen content gets no body padding
        val padding = if (content.contains("data-fullscreen=\"true\"")) {
            // For example, HTML containing data-fullscreen="true" gets padding 0, and any other
            // HTML gets bodyPadding.
            0
        } else {
            bodyPadding
        }

        WebContentUtils.prepareWebContent(context, content, getBackgroundColor(), this, padding, arguments?.getString(ARGS_DEFAULT_FAILED_IMAGE))
    }

    /**
     * Subclasses can override this to change the padding for content that is not full-screen.
     */
    protected open val bodyPadding: Int
        get() = WebContentUtils.DEFAULT_BODY_PADDING

    protected open fun getWebUrl(): String? {
        return arguments?.getString(ARGS_URL)
    }

    protected open fun getWebLocalContentViewClient(): WebViewClient {
        return LocalContentWebViewClient()
    }

    /**
     * Returns true when a step back in the WebView's history consumed the press. Returns false
     * when there is no history or no view, so the caller handles the press.
     */
    override fun onBackPressed(): Boolean {
        val webView = webView
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }

        return false
    }
    override fun getViewMetric(): ViewMetric {
        val url = getWebUrl()
        // Local content has no URL, so the metric is built from the literal string "null".
        return ViewMetric.fromUrl(url ?: "null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keys for the fragment's arguments bundle. ARGS_URL selects remote loading, and ARGS_ID or
     * ARGS_CONTENT supply local HTML when there is no URL.
     */
    companion object {
        const val ARGS_URL: String = "com.allevan.android.goevent.extra.URL"
        const val ARGS_CONTENT: String = "com.allevan.android.goevent.extra.CONTENT"
        const val ARGS_ID: String = "com.allevan.android.goevent.extra.ID"
        const val ARGS_FIRST_LOAD_IN_WEBVIEW: String = "com.allevan.android.goevent.extra.ARGS_FIRST_LOAD_IN_WEBVIEW"
        const val ARGS_WEBVIEW_SCROLLBAR_TYPE: String = "com.allevan.android.goevent.extra.ARGS_WEBVIEW_SCROLLBAR_TYPE"
        const val ARGS_DEFAULT_FAILED_IMAGE: String = "com.allevan.android.goevent.extra.ARGS_DEFAULT_FAILED_IMAGE"
    }
}
