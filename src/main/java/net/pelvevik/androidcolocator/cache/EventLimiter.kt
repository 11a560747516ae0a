/*
 * Decides whether an event earns a timestamp; subclasses supply storage, counts and timestamps
 * through the abstract hooks, which acquireTimestamps reads in order: first the stored entry for
 * the key, then the count.
 */
package net.pelvevik.androidcolocator.cache

import io.reactivex.Observable
import java.io.IOException

abstract class EventLimiter {
    @Throws(IOException::class)
    fun acquireTimestamps(maxRecords: Int, event: Event): List<Long> {
        val existing = loadEntries(event.key).firstOrNull()
        val noChanges = existing?.attributes == event.attributes

        var recordCount = currentCount()

        return if (noChanges) {
            emptyList()
        } else if (++recordCount > maxRecords) {
            emptyList()
        } else {
            listOf(timestampOf(event))
        }
    }

    abstract fun reset()
    abstract fun snapshot(): Observable<List<Event>>
    abstract fun countOf(event: Event): Int
    protected abstract fun currentCount(): Int
    @Throws(IOException::class)
    protected abstract fun loadEntries(key: String): List<Event>
    protected abstract fun timestampOf(event: Event): Long
}
