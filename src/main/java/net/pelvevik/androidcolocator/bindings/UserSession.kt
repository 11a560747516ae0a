package net.pelvevik.androidcolocator.bindings

import android.content.Context
import net.pelvevik.androidcolocator.f3.c

/** The user's sessions with the streaming services the app signs in to. */
class UserSession private constructor(private val context: Context) {

    /** The Deezer session (the Deezer SDK's connection). */
    val deezerSession: c
        get() = c.a(context)

    companion object {
        @JvmStatic
        fun from(context: Context): UserSession = UserSession(context.applicationContext)
    }
}
