package net.pelvevik.androidcolocator.map.model

import net.pelvevik.androidcolocator.model.RatableItem
import net.pelvevik.androidcolocator.rating.Rating
import java.io.Serializable

/** A venue to show on the map: where it is, what it is called, and its pin; users may rate it when [rateable]. */
class VenueInfo(
    val latitude: Double,
    val longitude: Double,
    val venueId: Int,
    val title: String?,
    val subtitle: String?,
    val photoSuffix: String?,
    val pinImage: String?,
    val pinColor: String?,
    val rateable: Boolean
) : Serializable, RatableItem {
    /**
     * 4 is the venue content type; ItemLinkResolver gives no link for it.
     */
    override val contentType: Int get() = 4
    override val imageName: String? get() = photoSuffix
    override fun getId(): Int = venueId
    /**
     * Venues carry no rating of their own here.
     */
    override fun getRating(): Rating? = null
    /**
     * Follows rateable, so a venue can be listed but not rated.
     */
    override fun isRatable(): Boolean = rateable
}
