package net.pelvevik.androidcolocator.timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The line of a full hour across the timeline. */
class TimelineHourSeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
