package net.pelvevik.androidcolocator.w3

import com.google.gson.annotations.SerializedName

/**
 * One alert of the notification history: its id and, once read, when (in seconds).
 */
class b(
    @SerializedName("id") private val id: Int,
    @SerializedName("last_read") private val lastRead: Int?
) {
    fun a(): Int = id
    fun b(): Int? = lastRead
}
