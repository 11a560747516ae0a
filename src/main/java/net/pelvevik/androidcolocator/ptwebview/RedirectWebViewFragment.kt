package net.pelvevik.androidcolocator.ptwebview

import net.pelvevik.androidcolocator.registration.PTWebRegData

/**
 * The PT registration web view: once the page reports the attendee registered, it goes on to
 * the "redirectionURL" argument when there is one.
 */
open class RedirectWebViewFragment : PTWebViewFragment() {
    override fun handleResult(response: PTWebRegData) {
        // The base handling runs first. Without a "redirectionURL" argument, the page stays where
        // it is.
        super.handleResult(response)
        arguments?.getString("redirectionURL")?.let { getWebView().loadUrl(it) }
    }
}
