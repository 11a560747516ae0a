package com.allevan.android.goevent.modules.store

import android.content.Context

/**
 * The user's state (favourites and notification opt-ins) as one value, changed only by actions
 * dispatched to the store.
 */
class StoreManager private constructor() {

    /**
     * The one Store of the process. Every caller of from shares it.
     */
    val store = Store()

    companion object {
        private val instance = StoreManager()

        @JvmStatic
        fun from(context: Context): StoreManager = instance
    }
}

/**
 * The user's favourites, as (object id, object type), the ids of the opted-in notifications, and
 * custom values by key (the PT attendee's tags, ...).
 */
data class AppState(val favorites: Set<Pair<Int, Int>> = emptySet(), val optIns: Set<Int> = emptySet(), val customValues: Map<String, String> = emptyMap())

/** Something the user did that changes the state. */
sealed class Action

/**
 * favorites is a set of (id, type) pairs, so adding one already there leaves it unchanged.
 */
class AddFavorite(val id: Int, val type: Int) : Action()
/**
 * Removing a pair that is absent changes nothing.
 */
class RemoveFavorite(val id: Int, val type: Int) : Action()
class ClearFavorite : Action()
/**
 * Replaces the opt-ins wholesale instead of merging them.
 */
class ChangeOptIns(val optIns: Set<Int>) : Action()
/**
 * A key already set is overwritten.
 */
class SetCustomValue(val key: String, val value: String) : Action()

class Store {
    /**
     * Only dispatch replaces the state. Readers holding an earlier AppState keep that snapshot.
     */
    var state = AppState()
        private set

    fun dispatch(action: Action) {
        // when is exhaustive over the sealed Action, so a new Action subclass will not compile
        // until it is handled here.
        state = when (action) {
            is AddFavorite -> state.copy(favorites = state.favorites + (action.id to action.type))
            is RemoveFavorite -> state.copy(favorites = state.favorites - (action.id to action.type))
            is ClearFavorite -> state.copy(favorites = emptySet())
            is ChangeOptIns -> state.copy(optIns = action.optIns)
            is SetCustomValue -> state.copy(customValues = state.customValues + (action.key to action.value))
        }
    }
}
