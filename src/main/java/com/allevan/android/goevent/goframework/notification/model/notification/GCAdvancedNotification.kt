package com.allevan.android.goevent.goframework.notification.model.notification

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * An alert's rich content as the alert API gives it.
 */
class GCAdvancedNotification(
    val id: String,
    val message: String?,
    val date: Date,
    val body: String?,
    @SerializedName("button_url") val buttonUrl: String?,
    @SerializedName("button_label") val buttonLabel: String?,
    val provider: String?
)
