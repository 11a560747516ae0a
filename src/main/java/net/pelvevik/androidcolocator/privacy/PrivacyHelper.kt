package net.pelvevik.androidcolocator.privacy

import android.content.Context
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/** The user's acceptance of the privacy policy, which the app asks for once. */
object PrivacyHelper {

    /** The app asks every user to accept its privacy policy. */
    @JvmStatic
    fun isConsentRequired() = true

    @JvmStatic
    fun accept(context: Context?) {
        // With a null context nothing is stored, so the user stays unaccepted.
        context?.let { EncryptedSharedPreferences("goevent", it).putBoolean(PrefKeys.privacyAcceptedKey(), true) }
    }

    /**
     * Stays false until accept has run with a context. Both methods must use the same store name
     * and key.
     */
    @JvmStatic
    fun hasAccepted(context: Context) =
        EncryptedSharedPreferences("goevent", context).getBoolean(PrefKeys.privacyAcceptedKey(), false)
}
