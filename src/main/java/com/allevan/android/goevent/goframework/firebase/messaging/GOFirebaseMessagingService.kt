package com.allevan.android.goevent.goframework.firebase.messaging

import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.notification.GCNotificationBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.PushRegistration
import net.pelvevik.androidcolocator.payload.PushPayload
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * Receives the push service's messages: a new token is stored where the registration reads it and
 * registered again; an alert's data (id, type, message) is turned into a notification by
 * [GCNotificationBuilder] and posted through [GONotificationManager], which keeps it in the inbox.
 */
class GOFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // Stored first, because the registration reads the token from these preferences.
        EncryptedSharedPreferences("goevent", this).putString(PrefKeys.registrationIdKey(), token)
        // The backend must learn the new token, even if an older one was registered.
        PushRegistrar.instance.cancelScheduledRegistration(this)
        PushRegistration(this).register()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // A message without an id posts nothing.
        val id = data["id"] ?: return
        // A sent time of 0 means the time is unknown, so the receive time is used instead.
        val sent = if (message.sentTime > 0) message.sentTime else System.currentTimeMillis()
        // A missing or non-numeric type reads as 0. The message text may be null.
        val payload = PushPayload(data["type"]?.toIntOrNull() ?: 0, id, data["message"], sent)
        GONotificationManager.from(this).postNotification(GCNotificationBuilder(payload))
    }
}
