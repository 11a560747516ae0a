// Stand-in for the Permutive SDK's query state model (not served here): a segment's id and whether
// the user is in it, and the shrunk `c` forms SegmentEventProcessor calls.
package com.permutive.android.engine.model

class QueryState(private val segmentId: String, val inSegment: Boolean) {
    /** The segment's id. */
    fun c(): String = segmentId
}

/** The segments the user is in, as (segment number, segment id) pairs. */
fun Map<String, QueryState>.c(): Set<Pair<Int, String>> =
        filterValues { it.inSegment }.mapNotNull { (number, state) -> number.toIntOrNull()?.let { it to state.c() } }.toSet()
