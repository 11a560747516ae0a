// Stand-in for the PT platform SDK (not served here): deep links and redirects a host of PT
// screens is asked to open.
package net.pelvevik.androidcolocator.deeplink

import android.net.Uri
import android.os.Bundle
import net.pelvevik.androidcolocator.redirect.PtRedirect

interface PtDeepLinkListener {
    fun onDeepLink(uri: Uri?, extras: Bundle?): Boolean
    fun onRedirect(redirect: PtRedirect?, url: String?): String?
}
