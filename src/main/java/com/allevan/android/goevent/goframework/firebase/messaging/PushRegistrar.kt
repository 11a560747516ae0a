package com.allevan.android.goevent.goframework.firebase.messaging

import android.content.Context
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * Keeps the push registration up to date with what it depends on.
 */
class PushRegistrar private constructor() {

    /**
     * Drops the saved registration, so that the next PushRegistration.register() registers the
     * device again (after a language change, the backend must learn the new language).
     */
    fun cancelScheduledRegistration(context: Context) {
        // Removing the state makes it read as never registered.
        EncryptedSharedPreferences("goevent", context).edit().remove(PrefKeys.stateKey()).apply()
    }

    companion object {
        /**
         * One shared registrar; it keeps no state of its own.
         */
        @JvmStatic
        val instance = PushRegistrar()
    }
}
