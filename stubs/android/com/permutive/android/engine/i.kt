// Stand-in for the Permutive SDK's query engine (the shrunk `engine.i`; the SDK is not served here):
// the stream of query states that SegmentEventProcessor reads.
package com.permutive.android.engine

import com.permutive.android.engine.model.QueryState
import io.reactivex.Observable

interface i {
    /** The engine's query states, each with the user they belong to, keyed by segment number. */
    fun a(): Observable<Pair<String, Map<String, QueryState>>>
}
