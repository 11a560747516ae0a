package net.pelvevik.androidcolocator.timeline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.vancouverpride.R

/** A venue's heading above its row of shows. */
class TimelineVenueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The layout must hold timeline_venue_title, or construction fails because the property is
     * non-null.
     */
    val title: TextView = itemView.findViewById(R.id.timeline_venue_title)
}
