package net.pelvevik.androidcolocator.timeline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.vancouverpride.R

/** An hour label of the timeline's time axis. */
class TimelineHourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The layout must hold timeline_hour_text; a missing view fails here because the property is
     * non-null.
     */
    val hourText: TextView = itemView.findViewById(R.id.timeline_hour_text)
}
