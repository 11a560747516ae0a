/*
 * Gives a timeline break row its patterned backgrounds when the holder is created. The back
 * pattern bitmap is wrapped and tiled in both directions so it fills the interval_break_back frame
 * at any size. The top pattern drawable is set unchanged on interval_break_top.
 */
package net.pelvevik.androidcolocator.timeline

import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.allevan.android.goevent.goframework.manager.GOImageManager

import com.allevan.vancouverpride.R

class TimelineBreakViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    init {
        val im = GOImageManager.getInstance(itemView.context)

        val breakBackBmp = im.getNamedBitmap("timeline_break_back_pattern")
        val breakBackDrawable =
                BitmapDrawable(itemView.context.resources, breakBackBmp)

        breakBackDrawable.setTileModeXY(Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT)

        // Either frame may be missing from the layout, and a missing one is skipped; the back
        // bitmap is loaded even then.
        itemView.findViewById<FrameLayout>(R.id.interval_break_back)?.let {
            it.background = breakBackDrawable
        }

        itemView.findViewById<FrameLayout>(R.id.interval_break_top)?.let {
            val drawable = im.getNamedDrawable("timeline_break_top_pattern")

            it.background = drawable
        }
    }
}
