package com.allevan.android.goevent.goframework.ota

/**
 * A step of the over-the-air update that decides for itself whether it has work: [run] does the
 * work when [needsUpdate] says it is due, else skips it. Runs on the caller's thread, which must not
 * be the main one.
 */
abstract class OtaTask {

    enum class Status { DONE, ERROR }

    /** Brings the task's content up to date. */
    abstract fun doWork(): Status

    /** What the task reports when it has nothing to do. */
    abstract fun skipWork(): Status

    /** Tasks of a lower priority run first. */
    abstract fun getPriority(): Int

    abstract fun getTaskName(): String

    /** Whether the task's content must be brought up to date (then [run] calls [doWork]). */
    abstract fun needsUpdate(): Boolean

    /**
     * needsUpdate runs on every call, so for an OtaUpdateTask each run makes a network request
     * before any work.
     */
    fun run(): Status = if (needsUpdate()) doWork() else skipWork()
}
