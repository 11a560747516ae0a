/*
 * A timeline version of the favorite cell that changes only how the icon is drawn.
 * updateFavoriteIcon builds an ArtworkDrawable from the on or off artwork plus two further names,
 * and keeps the parent's accessibility labels for each state.
 */
package com.allevan.android.goevent.goframework.widget

import android.annotation.SuppressLint
import android.content.Context
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable

@SuppressLint("ViewConstructor")
class TimelineFavoriteButtonCell(context: Context) : FavoriteButtonCell(context) {
    override fun updateFavoriteIcon() {
        favoriteButtonView?.setImageDrawable(if (isFavorite()) ArtworkDrawable(context, "favorite_cell_on", "timeline_cell_title_favorited", "timeline_cell_title_favorited") else ArtworkDrawable(context, "favorite_cell_off", "timeline_content_title", "timeline_content_title"))
        favoriteButtonView?.contentDescription = TextManager.getInstance(context).getString(if (isFavorite()) 51801 else 51800)
    }
}
