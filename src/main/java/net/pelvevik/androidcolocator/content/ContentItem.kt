package net.pelvevik.androidcolocator.content

/** A content item of the festival (an artist, an event...) as it is shared. */
interface ContentItem {
    val id: Int
    val title: String

    /**
     * Functions rather than properties, so implementers may compute them on each call.
     */
    fun subtitle(): String

    fun imageName(): String
}
