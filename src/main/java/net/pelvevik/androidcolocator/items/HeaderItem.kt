package net.pelvevik.androidcolocator.items

/** A section header: its title, and its position (the list's stable id for it). */
open class HeaderItem(displayType: Int = HEADER) : ListEntry(displayType) {
    var title: String? = null
    /**
     * Its value is used as the list's stable id for the header.
     */
    var position: Int = 0
}
