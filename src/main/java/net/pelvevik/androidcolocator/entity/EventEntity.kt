package net.pelvevik.androidcolocator.entity

import java.util.Date

/** A tracked event as the events cache stores it. */
data class EventEntity(
        val userId: String?,
        val event: String,
        val timestamp: Date,
        val sessionId: String?,
        val client: String?,
        val segments: List<Int>,
        val properties: Map<String, Any>,
        val status: String
)
