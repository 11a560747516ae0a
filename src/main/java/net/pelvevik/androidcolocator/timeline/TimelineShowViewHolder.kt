package net.pelvevik.androidcolocator.timeline

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.widget.TimelineFavoriteButtonCell
import com.allevan.vancouverpride.R

/**
 * A show's cell on the timeline: photo, title, times, and the timeline-tinted favourite star
 * (found by the adapter as favorites_star_timeline inside favorite_layout).
 */
class TimelineShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val photo: ImageView = itemView.findViewById(R.id.timeline_show_photo)
    val title: TextView = itemView.findViewById(R.id.timeline_show_title)
    val subtitle: TextView = itemView.findViewById(R.id.timeline_show_subtitle)

    init {
        // The star is added once when the holder is built, so rebinding a recycled holder never
        // adds a second one. Its id lets the adapter find it.
        val star = TimelineFavoriteButtonCell(itemView.context).apply { id = R.id.favorites_star_timeline }
        itemView.findViewById<LinearLayout>(R.id.favorite_layout).addView(star)
    }

    /** A favourite's title takes the favourite colour. */
    fun setFavorite(favorite: Boolean) {
        // The colour is looked up by name in ColorManager on every call, so theme colours apply
        // without rebuilding the holder.
        title.setTextColor(ColorManager.getInstance(itemView.context)
            .getColor(if (favorite) "timeline_cell_title_favorited" else "timeline_content_title"))
    }

    /** A highlighted cell shows as selected. */
    fun setHighlighted(highlighted: Boolean) {
        // Only the view's selected state changes; how a selected cell looks depends on its
        // background.
        itemView.isSelected = highlighted
    }
}
