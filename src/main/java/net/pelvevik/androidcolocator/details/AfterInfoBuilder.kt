package net.pelvevik.androidcolocator.details

import android.content.Context
import net.pelvevik.androidcolocator.data.ResultRow

/**
 * The line shown under an item's title when it is listed without a show time (before or after
 * the festival): the item's own subtitle.
 */
class AfterInfoBuilder {
    /**
     * The Subtitle column as stored, with no formatting and no date.
     */
    fun build(context: Context, row: ResultRow): String? = row.getString("Subtitle")
}
