// Stand-in for the Permutive SDK (com.permutive.android:core, not served here): the members the
// app calls. Tracked events are kept in memory instead of being sent to Permutive.
package com.permutive.android

import android.content.Context
import java.util.UUID

/**
 * All four arguments are ignored here; the Permutive SDK uses them to connect.
 */
class Permutive(context: Context, projectId: UUID, apiKey: UUID, userId: String? = null) {

    private val tracker = EventTracker()

    fun eventTracker(): EventTracker = tracker
}

class EventTracker {
    val events = mutableListOf<Pair<String, EventProperties>>()

    fun track(eventName: String, properties: EventProperties) {
        events.add(eventName to properties)
    }
}

class EventProperties private constructor(val values: Map<String, Any>) {
    companion object {
        fun from(vararg pairs: Pair<String, Any>) = EventProperties(pairs.toMap())
    }
}

/** An identity the user is known by elsewhere, under its tag. */
class Alias(val identity: String?, val tag: String)
