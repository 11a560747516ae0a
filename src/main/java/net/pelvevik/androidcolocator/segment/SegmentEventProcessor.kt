/*
 * Tracks a user's current segments as (number, id) pairs and publishes them through a replaying
 * subject as the user id plus the segment numbers as strings. initialiseWithUser replaces the set
 * outright from engine query states, and processEvents updates it by replaying SegmentEntry and
 * SegmentExit events. processEngineStates diffs each new engine state against the stored set,
 * builds entry and exit events, runs them through processEvents and then adds them to the events
 * cache. currentUserId and currentSegments are the shared state, and a different user id starts
 * from an empty set.
 */
package net.pelvevik.androidcolocator.segment

import arrow.core.getOrElse
import arrow.core.toOption
import com.permutive.android.common.a
import com.permutive.android.engine.i
import com.permutive.android.engine.model.QueryState
import com.permutive.android.engine.model.c
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import net.pelvevik.androidcolocator.cache.EventsCache
import net.pelvevik.androidcolocator.client.ClientProvider
import net.pelvevik.androidcolocator.config.ConfigProvider
import net.pelvevik.androidcolocator.entity.EventEntity
import java.util.Date

internal class SegmentEventProcessor(
        private val eventsCache: EventsCache,
        private val userProvider: UserProvider,
        private val clientProvider: ClientProvider,
        private val configProvider: ConfigProvider,
        private val logger: a
) :
        SegmentProcessor {
    /**
     * Together with currentSegments, this decides whether incoming changes build on the stored set
     * or on an empty one.
     */
    private var currentUserId: String? = null
    private var currentSegments: Set<Pair<Int, String>> = setOf()
    /**
     * A BehaviorSubject, so a late subscriber at once gets the most recent user and segment pair.
     */
    private val segmentStateRelay: BehaviorSubject<Pair<String, Set<String>>> = BehaviorSubject.create()

    override val segmentStates: Observable<Pair<String, Set<String>>>
        get() = segmentStateRelay.hide()

    /**
     * Synchronized with processEvents so that a full reset and an incremental update never
     * interleave on the shared fields.
     */
    @Synchronized
    override fun initialiseWithUser(userId: String, state: Map<String, QueryState>) {
        logger.c("SegmentEventProcessor::initialiseWithUser($userId)")
        setSegmentState(userId, getSegmentsFromState(state))
    }

    @Synchronized
    override fun processEvents(userId: String, events: Sequence<EventEntity>) {
        logger.c("SegmentEventProcessor::processEvents($userId) - ${events.toList().size}")

        // All events made by mapEventEntities share one timestamp, and sortedBy is stable, so
        // their exits stay ahead of their entries when applied.
        val sorted = events.sortedBy { it.timestamp }

        val segmentEvents = sorted.mapNotNull { classify(it) }

        // The entry and exit lists are only logged; the state change comes from segmentEvents
        // below.
        val entries = segmentEvents.filter { (_, isEntry) -> isEntry }.map { it.first.first }.toList()
        logger.c("SegmentEventProcessor::processEvents - entries: $entries")

        val exits = segmentEvents.filterNot { (_, isEntry) -> isEntry }.map { it.first.first }.toList()
        logger.c("SegmentEventProcessor::processEvents - exits: $exits")

        // Events of a different user start from an empty segment state
        setSegmentState(
                userId,
                applySegmentChanges(
                        if (userId == currentUserId) currentSegments else setOf(),
                        segmentEvents
                )
        )
    }

    private fun setSegmentState(
            userId: String,
            segmentState: Set<Pair<Int, String>>
    ) {
        // The user id is stored even when the set is unchanged, so the next call knows whose
        // segments currentSegments holds.
        currentUserId = userId

        logger.c(
                "SegmentEventProcessor::setSegmentState($userId) - old size: ${currentSegments.size}, new size: ${segmentState.size}"
        )

        logger.c("SegmentEventProcessor::setSegmentState - old segments: ${currentSegments.map { it.first }}")
        logger.c("SegmentEventProcessor::setSegmentState - new segments: ${segmentState.map { it.first }}")

        currentSegments = segmentState
        // Only segment numbers reach subscribers, turned to strings; the segment ids stay
        // internal.
        segmentStateRelay.onNext(Pair(userId, segmentState.map { it.first.toString() }.toSet()))
    }

    private fun applySegmentChanges(
            segments: Set<Pair<Int, String>>,
            changes: Sequence<Pair<Pair<Int, String>, Boolean>>
    ): Set<Pair<Int, String>> =
            segments
                    .toMutableSet()
                    .apply {
                        // Removal matches the whole (number, id) pair; for example,
                        // {(1,"a"),(2,"b")} with changes [((2,"b"),exit),((3,"c"),entry)] becomes
                        // {(1,"a"),(3,"c")}.
                        changes.forEach { (segment, inSegment) ->
                            if (inSegment) add(segment) else remove(segment)
                        }
                    }
                    .toSet()

    override fun processEngineStates(states: i): Completable {
        // combineLatest emits only once all three sources have emitted, then again on each later
        // emission from any of them.
        return Observables.combineLatest(
                        userProvider.userObservable,
                        states.a(),
                        configProvider.configuration.map { it.h() }
                )
                .filter { it.first.userId == it.second.first }
                .map { (user, userIdAndStates, maxEvents) ->
                    Triple(user, userIdAndStates.second, maxEvents)
                }
                .subscribeOn(Schedulers.io())
                .timestamp()
                .doOnNext { timedState ->
                    val mappedEvents = mapEventEntities(timedState.value().first.userId, timedState.value().second, timedState.time())
                    val maxEvents = timedState.value().third
                    // mappedEvents is lazy, but its entry and exit sets were computed before this
                    // call changes currentSegments, so the cached events describe the same
                    // changes.
                    processEvents(timedState.value().first.userId, mappedEvents)

                    val events = mappedEvents.toList()
                    // Nothing is written to the cache for an empty diff; maxEvents comes from the
                    // configuration stream.
                    if (events.isNotEmpty()) eventsCache.addEvents(
                            maxEvents,
                            *events.toTypedArray()
                    )
                }.ignoreElements()
    }

    private fun mapEventEntities(
            userId: String,
            data: Map<String, QueryState>,
            timestamp: Long
    ): Sequence<EventEntity> {
        val triggerDate = Date(timestamp)
        val newSegmentState = getSegmentsFromState(data)

        // Only the same user's segments still present in the new state are considered for entries
        // and exits; another user's states start from an empty segment state, as in processEvents.
        val currentSegmentValidState = (if (userId == currentUserId) currentSegments else setOf())
                .filter { data.containsKey(it.first.toString()) }

        // If the valid current segments are {2} and the new state gives {2,3}, only segment 3 is
        // entered and nothing is exited.
        val entered = newSegmentState
                .toMutableSet()
                .apply { removeAll(currentSegmentValidState) }
                .asSequence()
                .map { Pair("SegmentEntry", it.first) }
        val exited = currentSegmentValidState
                .toMutableSet()
                .apply { removeAll(newSegmentState) }
                .map { Pair("SegmentExit", it.first) }
                .asSequence()

        logger.c("SegmentEventProcessor::mapToEventEntities - current segments: ${currentSegmentValidState.map { it.first }}")
        logger.c("SegmentEventProcessor::mapToEventEntities - new entries: ${entered.map { it.second }.toList()}")
        logger.c("SegmentEventProcessor::mapToEventEntities - new exits: ${exited.map { it.second }.toList()}")

        // Every event carries the full sorted list of the new segment numbers, not just the one
        // that changed.
        val allSegments = newSegmentState.map { it.first }.sorted()

        // Exits are emitted before entries, so a replay frees segments before adding new ones.
        return sequenceOf(exited, entered).flatMap { segmentChanges ->
            segmentChanges.map { (event, segmentNumber) ->
                val segmentState = data[segmentNumber.toString()].toOption()
                EventEntity(
                        userId = null,
                        event = event,
                        timestamp = triggerDate,
                        sessionId = null,
                        client = clientProvider.clientId,
                        segments = allSegments,
                        properties = segmentState.map { state ->
                            mapOf(
                                    "segment_number" to segmentNumber,
                                    "segment_id" to state.c(),
                                    "client" to clientProvider.clientInfo
                            )
                        }.getOrElse {
                            // Without a query state there is no segment_id, so toSegmentEvent
                            // returns null and processEvents ignores such an event.
                            mapOf(
                                    "segment_number" to segmentNumber,
                                    "client" to clientProvider.clientInfo
                            )
                        },
                        status = "UNPUBLISHED"
                )
            }
        }
    }

    private fun getSegmentsFromState(state: Map<String, QueryState>): Set<Pair<Int, String>> = state.c()

    // Maps a segment entry or exit event to its (segment number, segment id) and whether it is an entry
    private fun classify(event: EventEntity): Pair<Pair<Int, String>, Boolean>? {
        return when (event.event) {
            "SegmentEntry" -> event.toSegmentEvent(true)
            "SegmentExit" -> event.toSegmentEvent(false)
            else -> null
        }
    }

    private fun EventEntity.toSegmentEvent(isEntry: Boolean): Pair<Pair<Int, String>, Boolean>? {
        val rawSegmentNumber = properties["segment_number"]
        // The number may arrive as an Int or a Double; a Double is truncated, so 7.0 and 7.9 both
        // give 7, and any other type drops the event.
        val segmentNumber =
                rawSegmentNumber as? Int
                        ?: (rawSegmentNumber as? Double)?.toInt()
                        ?: return null

        val segmentId =
                properties["segment_id"] as? String
                        ?: return null

        // The result nests the (number, id) key inside the entry flag, matching what
        // applySegmentChanges expects.
        return (segmentNumber to segmentId) to isEntry
    }
}
