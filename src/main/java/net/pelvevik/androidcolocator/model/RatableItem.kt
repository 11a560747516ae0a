package net.pelvevik.androidcolocator.model

import net.pelvevik.androidcolocator.rating.Rating

/** An object users may rate, with its picture: its object type ([contentType]), id and image name. */
interface RatableItem {
    /**
     * Same signatures as ImageItem, so one override of each serves a class that implements both.
     */
    val contentType: Int
    val imageName: String?
    fun getId(): Int

    /** Its rating as known, or null. */
    fun getRating(): Rating?

    /** Whether users may rate it (is_rateable in the data). */
    fun isRatable(): Boolean
}
