package net.pelvevik.androidcolocator.bindings

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Web view client for the app's own HTML: a tapped link opens as the app opens every link (its
 * own screens for internal:// links, a browser or the in-app page otherwise).
 */
open class BaseWebViewClient : WebViewClient() {

    @Deprecated("The string form is what older web views call")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Without a view or a url, false lets the web view load it itself.
        if (view == null || url == null) {
            return false
        }
        LinkHandler().openLink(view.context, url)
        // True stops the web view from loading the link, which LinkHandler has opened.
        return true
    }
}
