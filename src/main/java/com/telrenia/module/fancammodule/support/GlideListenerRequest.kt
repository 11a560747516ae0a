/*
 * Connects a Glide load, reported through its RequestListener callbacks, to the PendingRequest
 * interface. Glide calls onLoadFailed or onResourceReady, which store the outcome under the lock,
 * set done and wake every waiter. subscribe registers callbacks and replays any result already
 * stored, while await and awaitResource block until done is set. This object must be attached as
 * the listener of a Glide request, or no waiter is ever released.
 */
package com.telrenia.module.fancammodule.support

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.module.ptcore.media.PendingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class GlideListenerRequest<T> : PendingRequest<T>, RequestListener<T> {
    private val lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    private var resource: T? = null
    private var exception: Exception? = null
    /**
     * Set once either Glide callback has fired. awaitResource loops on this flag rather than on
     * resource or exception, because a failed load can carry a null exception.
     */
    private var done = false
    private var resourceCallback: ((T) -> Unit)? = null
    private var exceptionCallback: ((Exception?) -> Unit)? = null


    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean
    ): Boolean {
        lock.withLock {
            exception = e
            done = true
            condition.signalAll()
        }
        // Callbacks run outside the lock. A failure whose GlideException is null reaches no
        // exceptionCallback.
        e?.let { exceptionCallback?.invoke(e) }
        // Returning false lets Glide go on to notify the target as usual.
        return false
    }

    override fun onResourceReady(
        resource: T, model: Any,
        target: Target<T>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        resourceCallback?.invoke(resource)
        lock.withLock {
            this.resource = resource
            done = true
            condition.signalAll()
        }
        return false
    }

    override fun subscribe(
        resourceCallback: (T) -> Unit,
        exceptionCallback: ((Exception?) -> Unit)?
    ) {
        this.resourceCallback = resourceCallback
        this.exceptionCallback = exceptionCallback

        // Replays a result stored before subscribe, so a subscriber that arrives late still
        // receives it.
        this.resource?.let { resourceCallback(it) }
        this.exception?.let { exceptionCallback?.invoke(it) }
    }

    override suspend fun await(): T {
        // Runs the blocking wait on the Default dispatcher instead of the caller's thread.
        return withContext(Dispatchers.Default) {
            awaitResource()
        }
    }

    // Blocks the calling thread until Glide reports a result.
    fun awaitResource(): T {
        lock.withLock {
            // Waits only while no result has arrived, so a result set before the wait is not
            // missed.
            while (!done) condition.await()
            resource?.let { return it }
            exception?.let {
                throw RuntimeException("PTImage loading failed", it)
            }
        }
        // Reached when the load failed with no GlideException to pass on.
        throw RuntimeException("Failed to load PTImage!")
    }
}
