package net.pelvevik.androidcolocator.timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The marker of the current time on the timeline. */
class TimelineWhatsOnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
