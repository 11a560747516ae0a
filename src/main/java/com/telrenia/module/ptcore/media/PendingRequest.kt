/*
 * An image result delivered by callbacks or by suspending.
 */
package com.telrenia.module.ptcore.media

interface PendingRequest<T> {
    fun subscribe(onSuccess: (T) -> Unit, onError: ((Exception?) -> Unit)? = null)
    suspend fun await(): T
}
