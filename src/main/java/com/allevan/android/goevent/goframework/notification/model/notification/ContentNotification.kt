package com.allevan.android.goevent.goframework.notification.model.notification

/**
 * An alert from the alert service: its message, and the rich content fetched for it if any.
 */
class ContentNotification(
    id: String,
    message: String?,
    timestamp: Long,
    private val content: GCAdvancedNotification?,
    isDisplayable: Boolean
) : NotificationModel(id, message, timestamp, isDisplayable) {

    /**
     * A plain alert: without content, type is 0 and body, button and provider are null.
     */
    constructor(id: String, message: String?, timestamp: Long, isDisplayable: Boolean) :
        this(id, message, timestamp, null, isDisplayable)

    override val type: Int
        get() = if (content != null) 1 else 0
    override val body: String?
        get() = content?.body
    override val buttonUrl: String?
        get() = content?.buttonUrl
    override val buttonLabel: String?
        get() = content?.buttonLabel
    override val provider: String?
        get() = content?.provider
}
