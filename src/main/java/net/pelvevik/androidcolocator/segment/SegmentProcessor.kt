package net.pelvevik.androidcolocator.segment

import com.permutive.android.engine.i
import com.permutive.android.engine.model.QueryState
import io.reactivex.Completable
import io.reactivex.Observable
import net.pelvevik.androidcolocator.entity.EventEntity

/** Follows which segments a user is in, from engine states and segment entry and exit events. */
internal interface SegmentProcessor {
    val segmentStates: Observable<Pair<String, Set<String>>>
    /**
     * Takes the user's starting state as a map of QueryState values keyed by string.
     */
    fun initialiseWithUser(userId: String, state: Map<String, QueryState>)
    fun processEvents(userId: String, events: Sequence<EventEntity>)
    fun processEngineStates(states: i): Completable
}

/** The current user, as it changes. */
interface UserProvider {
    val userObservable: Observable<User>

    /**
     * A data class, so two users with the same userId are equal.
     */
    data class User(val userId: String)
}
