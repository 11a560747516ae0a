package net.pelvevik.androidcolocator.audio

import android.widget.ImageView
import android.widget.TextView

/** The accessory views of one track row, kept in the row's tag. */
class TrackViewHolder {
    /**
     * All null until the row's views are found and assigned.
     */
    var counterView: TextView? = null
    var playIndicatorView: ImageView? = null
    var detailView: TextView? = null
}
