package net.pelvevik.androidcolocator.content

import android.net.Uri

/**
 * Reads the links stored in the festival data: an address with a scheme (web, "internal://" app
 * content, mail, phone) is a link; anything else (a bare label) is not.
 */
object LinkParser {
    @JvmStatic
    fun parse(link: String): Uri? {
        // Trimmed so that surrounding spaces don't hide the scheme; a label without a scheme gives
        // null.
        val uri = Uri.parse(link.trim())
        return if (uri.scheme.isNullOrEmpty()) null else uri
    }
}
