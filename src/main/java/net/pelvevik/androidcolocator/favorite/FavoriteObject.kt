package net.pelvevik.androidcolocator.favorite

import com.google.gson.annotations.SerializedName

/**
 * A favourited item: its id and object type (0 event, 1 show, 2 artist, 3 performance).
 */
data class FavoriteObject(
    @SerializedName("object_id") val objectId: Int,
    @SerializedName("type") val type: Int
)
