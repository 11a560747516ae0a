/*
 * Starts push messaging registration by enqueueing work with GOMessagingRegistrationService,
 * unless encrypted preferences named goevent already hold a registered state of 1.
 */
package net.pelvevik.androidcolocator.bindings

import android.content.Context
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

class PushRegistration(private val context: Context) {

    enum class PushTarget(val targetValue: Int) {
        ALL(1)
    }

    private var preferences: EncryptedSharedPreferences?

    init {
        preferences = EncryptedSharedPreferences("goevent", context)
        preferences?.getInt(PrefKeys.pushTargetKey(), PushRegistration.defaultTarget)
    }

    fun register() {
        // A missing state key gives -1, so any value other than a stored 1 enqueues a fresh
        // registration intent built from the application context.
        val savedState = preferences?.getInt(PrefKeys.stateKey(), -1)

        // not registered yet
        if (savedState == null || savedState != 1) {
            val registrationIntent = GOMessagingRegistrationService.createRegisterIntent(context.applicationContext)
            GOMessagingRegistrationService.enqueue(context, registrationIntent)
        }
    }

    companion object {

        /**
         * The default push target is ALL, whose value is 1.
         */
        private val defaultTargetValue = PushTarget.ALL.targetValue

        val defaultTarget: Int
            get() = defaultTargetValue
    }

}
