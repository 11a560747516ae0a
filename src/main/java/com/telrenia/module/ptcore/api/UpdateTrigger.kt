package com.telrenia.module.ptcore.api

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter

class UpdateTrigger {

    /**
     * Holds the latest posted event names that subscribers filter on.
     */
    private val updates = MutableSharedFlow<String>(1)

    // Subscribes to the updates and lets through only those equal to the given event name
    fun onUpdate(eventName: String) = updates
        .asSharedFlow().filter { it == eventName }
}
