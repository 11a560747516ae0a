package com.telrenia.module.ptcore.api

import net.pelvevik.androidcolocator.wa.g
import net.pelvevik.androidcolocator.wa.l

class UpdateTrigger {

    /**
     * Holds the latest posted event names that subscribers filter on.
     */
    private val updates = g.a<String>(1)

    // Subscribes to the updates and lets through only those equal to the given event name
    fun onUpdate(eventName: String) = l
        .a(updates.a()) { it == eventName }
}
