package net.pelvevik.androidcolocator.bindings

import android.content.Context

/** One call to an outside service, made off the main thread, giving its result. */
interface ServiceCall<T> {
    /**
     * A suspend function: the caller's coroutine decides which thread it runs on.
     */
    suspend fun call(applicationContext: Context): T
}
