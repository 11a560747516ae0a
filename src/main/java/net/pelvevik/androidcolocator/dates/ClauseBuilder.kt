package net.pelvevik.androidcolocator.dates

import android.content.Context
import java.util.HashMap

/**
 * Writes a part of a row's description (its date range, for one) into a text being built.
 */
abstract class ClauseBuilder {

    /** Appends to [sb]; false when the row lacks what the clause needs. */
    abstract fun appendDateRange(context: Context, sb: StringBuilder, item: HashMap<String, String>): Boolean
}
