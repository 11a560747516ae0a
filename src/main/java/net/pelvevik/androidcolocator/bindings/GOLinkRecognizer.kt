package net.pelvevik.androidcolocator.bindings

/**
 * Tidies the links found in the festival's texts before they are opened.
 */
object GOLinkRecognizer {

    enum class LinkType {
        UNKNOWN
    }

    /** The link without surrounding blanks, with "https://" added when it names no scheme. */
    @JvmStatic
    fun sanitize(type: LinkType, link: String): String {
        val trimmed = link.trim()
        return if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(trimmed)) trimmed else "https://$trimmed"
    }
}
