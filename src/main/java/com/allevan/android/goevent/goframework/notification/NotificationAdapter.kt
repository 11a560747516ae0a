/*
 * Lets Gson round-trip NotificationModel subclasses by storing the concrete class name in a
 * notification_type property. serialize writes the object with its runtime class and adds that
 * property; deserialize reads the name back, loads that class and has the wrapped Gson build an
 * instance of it. The type string is therefore the link between the two methods and must stay a
 * fully qualified class name.
 */
package com.allevan.android.goevent.goframework.notification

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.allevan.android.goevent.goframework.notification.model.notification.NotificationModel
import java.lang.reflect.Type

class NotificationAdapter(private val gson: Gson):
    JsonSerializer<NotificationModel>,
    JsonDeserializer<NotificationModel>{

    companion object {
        private const val NOTIFICATION_TYPE = "notification_type"
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): NotificationModel? {
        // A null element, a non-object element or a missing notification_type property all give a
        // null result rather than an exception.
        val data = json?.let {
            if (it.isJsonObject) {
                it.asJsonObject.get(NOTIFICATION_TYPE)?.asString
            } else {
                null
            }
        }

        return if(data != null) {
            try {
                // Class.forName expects the fully qualified name that serialize writes; an unknown
                // name throws ClassNotFoundException, which is rethrown as JsonParseException.
                val notificationType: Class<out NotificationModel> = Class.forName(data) as Class<out NotificationModel>
                // The cast above is unchecked, so this test is what rejects a class outside the
                // NotificationModel hierarchy.
                if (NotificationModel::class.java.isAssignableFrom(notificationType)) {
                    gson.fromJson(json, notificationType)
                } else {
                    throw ClassNotFoundException("Given type is not a child of AbsNotification; Can't instantiate")
                }
            } catch (e: ClassNotFoundException) {
                throw JsonParseException(e)
            }
        } else {
            null
        }
    }

    override fun serialize(src: NotificationModel?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? =
        src?.let {
            // The concrete class, not the declared type, so a subclass keeps its own fields.
            val srcReturn = gson.toJsonTree(src, src::class.java)

            // The type property can only be attached to a JSON object, so any other tree gives
            // null.
            if (srcReturn.isJsonObject) {
                srcReturn.asJsonObject.let {
                    it.addProperty(NOTIFICATION_TYPE, src::class.java.name)
                    it
                }
            } else {
                null
            }
        }
}
