/*
 * Takes tagged log messages at five levels; only error and warning accept a throwable, which
 * defaults to null.
 */
package net.pelvevik.androidcolocator.logging

interface LogSink {
    fun writeVerbose(tag: String, message: String)
    fun writeError(tag: String, message: String, throwable: Throwable? = null)
    fun writeDebug(tag: String, message: String)
    fun writeWarning(tag: String, message: String, throwable: Throwable? = null)
    fun writeInfo(tag: String, message: String)
}
