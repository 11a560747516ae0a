package com.telrenia.module.fancammodule.support

import com.bumptech.glide.request.FutureTarget
import com.telrenia.module.ptcore.media.PendingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adapts a Glide FutureTarget to PendingRequest, either as callbacks on the main thread or as a
 * suspend call.
 */
class GlideFutureTargetRequest<T>(
    private val target: FutureTarget<T>
) : PendingRequest<T> {

    override fun subscribe(
        resourceCallback: (T) -> Unit,
        exceptionCallback: ((Exception?) -> Unit)?
    ) {
        // target.get() blocks until Glide finishes, so it runs in a background coroutine. Only the
        // callbacks are switched to the main thread; a failed load goes to exceptionCallback.
        GlobalScope.launch {
            // The load is tied to no screen's lifecycle, so callbacks may run after the requester
            // is gone. With no exceptionCallback, a failure is dropped.
            val resource = try {
                target.get()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { exceptionCallback?.invoke(e) }
                return@launch
            }
            withContext(Dispatchers.Main) {
                try {
                    resourceCallback(resource)
                } catch (e: Exception) {
                    // Exceptions thrown by resourceCallback itself are routed here too.
                    exceptionCallback?.invoke(e)
                }
            }
        }
    }

    /**
     * A failed load throws from get() to the awaiting caller. Cancelling the caller does not
     * unblock the waiting thread.
     */
    override suspend fun await(): T = withContext(Dispatchers.Default) {
        // FutureTarget.get() blocks, so it runs on Dispatchers.Default rather than the caller's
        // thread.
        target.get()
    }
}
