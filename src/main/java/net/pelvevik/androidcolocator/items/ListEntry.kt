package net.pelvevik.androidcolocator.items

/**
 * One entry of a sectioned list (Discover); [displayType] tells the list which cell draws it.
 */
open class ListEntry(var displayType: Int) {

    companion object {
        /**
         * The view types of the list; they must stay distinct, and run 0 to 5.
         */
        const val HEADER = 0
        /** An object cell; drawn wide when "discover_use_wide_images" is on. */
        const val ITEM = 1
        const val DATE_HEADER = 2
        /** A headliner cell; drawn wide when "discover_use_wide_headliner_images" is on. */
        const val HEADLINER = 3
        const val SPACER = 4
        const val SORT_ORDER = 5
    }
}
