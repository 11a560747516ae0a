package net.pelvevik.androidcolocator.log

/** Where the alias provider reports its errors. */
interface Logger {
    /**
     * Only errors reach this; there is no lighter level.
     */
    fun error(message: String, throwable: Throwable)
}
