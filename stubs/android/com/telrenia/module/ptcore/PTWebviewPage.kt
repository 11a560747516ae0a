// Stand-in for the PT platform SDK (not served here): its own web pages (registration,
// reservation, ...), each at the event's web path on the PT backend.
package com.telrenia.module.ptcore

import net.pelvevik.androidcolocator.ptwebview.PTWebViewFragment
import net.pelvevik.androidcolocator.ptwebview.createWithArgs
import net.pelvevik.androidcolocator.ptwebview.createWithRedirect

enum class PTWebviewPage { REGISTRATION, RESERVATION, MICROSITE, PHOTOS, BADGES, REDIRECTION }

/** The web view of [page]; the redirection page opens [redirect]. */
fun PTCore.webviewFragment(page: PTWebviewPage, redirect: String? = null): PTWebViewFragment {
    val config = getConfig()
    val url = "${config.apiBaseUrl}brand/${config.brandId}/event/${config.eventId}/web/${page.name.lowercase()}?qr={qrCode}"
    return if (page == PTWebviewPage.REDIRECTION) createWithRedirect(this, url, redirect)
    else createWithArgs(this, url, emptyArray(), null)
}
