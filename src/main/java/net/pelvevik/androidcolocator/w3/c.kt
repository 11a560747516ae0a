package net.pelvevik.androidcolocator.w3

import com.google.gson.annotations.SerializedName

/**
 * The notification history the backend keeps for this device: the alerts it sent.
 */
class c(@SerializedName("notifications") private val notifications: List<b>?) {
    fun a(): List<b>? = notifications
}
