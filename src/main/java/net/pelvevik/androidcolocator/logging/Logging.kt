/*
 * Extension functions on any object forward log calls to the PTCore logger, looking it up through
 * defaultSink on every call and defaulting the tag to the caller's class simple name.
 */
package net.pelvevik.androidcolocator.logging

import com.telrenia.module.ptcore.PTCore

/**
 * When PTCore.getInstance().logger throws UnsupportedOperationException, there is no sink and every log
 * call below does nothing.
 */
private fun defaultSink(): LogSink? {
    return try {
        PTCore.getInstance().logger
    } catch (e: UnsupportedOperationException) {
        null
    }
}

/**
 * logWtf is routed to the warning level with the throwable, not to the error level.
 */
fun Any.logWtf(thr: Throwable, message: String = "", logTag: String = this::class.java.simpleName) {
    defaultSink()?.writeWarning(logTag, message, thr)
}

fun Any.logError(thr: Throwable, message: String = "", logTag: String = this::class.java.simpleName) {
    defaultSink()?.writeError(logTag, message, thr)
}

fun Any.logVerbose(message: String, logTag: String = this::class.java.simpleName) {
    defaultSink()?.writeVerbose(logTag, message)
}

/**
 * logTrace writes at verbose level, the same as logVerbose.
 */
fun Any.logTrace(message: String, logTag: String = this::class.java.simpleName) {
    defaultSink()?.writeVerbose(logTag, message)
}

fun Any.logInfo(message: String, logTag: String = this::class.java.simpleName) {
    defaultSink()?.writeInfo(logTag, message)
}

fun Any.logDebug(message: String, logTag: String = this::class.java.simpleName) {
    defaultSink()?.writeDebug(logTag, message)
}

fun Any.logWarning(message: String, logTag: String = this::class.java.simpleName) {
    defaultSink()?.writeWarning(logTag, message)
}
