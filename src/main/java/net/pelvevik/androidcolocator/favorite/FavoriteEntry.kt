package net.pelvevik.androidcolocator.favorite

import com.google.gson.annotations.SerializedName

/**
 * A friend's favourites, as the favourites server lists them.
 */
class FavoriteEntry(
    @SerializedName("name") val name: String?,
    @SerializedName("objects") val objects: List<FavoriteObject>?
)
