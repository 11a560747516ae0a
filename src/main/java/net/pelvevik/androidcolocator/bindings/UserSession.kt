package net.pelvevik.androidcolocator.bindings

import android.content.Context
import com.deezer.sdk.network.connect.DeezerConnect

/** The user's sessions with the streaming services the app signs in to. */
class UserSession private constructor(private val context: Context) {

    /** The Deezer session (the Deezer SDK's connection). */
    val deezerSession: DeezerConnect
        get() = DeezerConnect.a(context)

    /**
     * Each call builds a new UserSession over the application context, never the context given.
     */
    companion object {
        @JvmStatic
        fun from(context: Context): UserSession = UserSession(context.applicationContext)
    }
}
