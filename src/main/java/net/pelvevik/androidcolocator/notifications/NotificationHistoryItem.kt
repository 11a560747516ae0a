package net.pelvevik.androidcolocator.notifications

import com.google.gson.annotations.SerializedName

/**
 * One alert of the notification history: its id and, once read, when (in seconds).
 */
class NotificationHistoryItem(
    @SerializedName("id") private val id: Int,
    @SerializedName("last_read") private val lastRead: Int?
) {
    fun getId(): Int = id
    /**
     * Null while unread. A missing "id" reads as 0.
     */
    fun getLastRead(): Int? = lastRead
}
