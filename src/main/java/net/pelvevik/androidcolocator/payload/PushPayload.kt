package net.pelvevik.androidcolocator.payload

/**
 * What a push message carries: its alert [id], [type] (0 plain, 1 with rich content to fetch),
 * [message] and send time.
 */
class PushPayload(val type: Int, val id: String, val message: String?, val timestamp: Long)
