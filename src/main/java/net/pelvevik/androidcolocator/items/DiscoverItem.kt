package net.pelvevik.androidcolocator.items

import android.net.Uri
import java.util.Date

/**
 * An event, artist, show or venue as the Discover lists show it; [onAir] is the tracking-mode
 * value of its show (live, past or upcoming).
 */
class DiscoverItem : ListEntry(ITEM) {
    var objectId: Int = 0
    var id: Int = 0
    var objectType: Int = 0
    var photoSuffix: String? = null
    var title: String? = null
    /**
     * True unless set otherwise.
     */
    var sortable: Boolean = true
    var subtitle: String? = null
    /**
     * Holds a FestivalState.TrackingMode value: 0, 1, 2, or -1 when not known.
     */
    var onAir: Int = 0
    var startDate: Date? = null
    var endDate: Date? = null
    var startDateTime: Date? = null
    var endDateTime: Date? = null
    var info: String? = null
    var link: String? = null
    var linkTarget: Uri? = null
    var tagType: Int = 0
}
