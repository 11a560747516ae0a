package net.pelvevik.androidcolocator.bindings

import android.content.Context
import com.allevan.android.goevent.goframework.manager.AppConfig

/**
 * The app's API keys, each stored in the festival's configuration under its identifier.
 */
class KeyProvider private constructor() {

    /** The key with this identifier, or null when the configuration has none. */
    fun get(context: Context, identifier: String): String? = AppConfig.getInstance(context).getString(identifier)

    /**
     * One shared instance; it holds no state, so each get takes its own context.
     */
    companion object {
        @JvmStatic
        val instance = KeyProvider()
    }
}
