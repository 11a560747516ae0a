package net.pelvevik.androidcolocator.map.model

import java.io.Serializable

/** A venue to show on the map: where it is, what it is called, and its pin. */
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
) : Serializable
