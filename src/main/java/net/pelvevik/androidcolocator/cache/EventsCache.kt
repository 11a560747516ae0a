package net.pelvevik.androidcolocator.cache

import net.pelvevik.androidcolocator.entity.EventEntity

/** Keeps tracked events until they are published, at most the given number. */
interface EventsCache {
    /**
     * Any number of events may be passed in one call, including none.
     */
    fun addEvents(maxEvents: Int, vararg events: EventEntity)
}
