package net.pelvevik.androidcolocator.callbacks

/** A callback that takes one value and gives one back. */
fun interface Callback2<A, R> {
    /**
     * A fun interface, so Kotlin callers can pass a lambda for it.
     */
    fun invoke(value: A): R
}
