package net.pelvevik.androidcolocator.favorite

import com.google.gson.annotations.SerializedName

/**
 * The favourites server's answer: whether the user shares their favourites ("1" or "0") and the
 * favourites of their friends.
 */
class FavoritesResponse(
    @SerializedName("sharing") val sharing: String?,
    @SerializedName("favorites") val favorites: List<FavoriteEntry>
)
