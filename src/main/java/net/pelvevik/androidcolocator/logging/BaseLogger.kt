package net.pelvevik.androidcolocator.logging

/**
 * Replays its current state and any stored exception to a newly set listener, so a late subscriber
 * still sees what already happened.
 */
internal abstract class BaseLogger(val tag: String) {

    private sealed class LogState {
        object Idle : LogState()
        data class Active(val value: String?) : LogState() {
            override fun toString(): String {
                return "Set(identity=$value)"
            }
        }

        object Failed : LogState()
    }

    interface LogSink {
        fun onMessage(tag: String)
        fun onTaggedMessage(tag: String, message: String?)
        fun onError(tag: String, exception: Throwable)
    }

    private var pendingException: Throwable? = null
    private var state: LogState = LogState.Idle
    private var listener: LogSink? = null

    protected fun setMessage(message: String?) {
        state = LogState.Active(message)
        listener?.onTaggedMessage(tag, message)
    }

    fun setListener(listener: LogSink?) {
        this.listener = listener
        listener?.let {
            pendingException?.let { exception ->
                it.onError(tag, exception)
                pendingException = null
            }

            // A pending exception is delivered before the state, and only once: it is cleared
            // after the first listener receives it.
            when (val state = state) {
                is LogState.Active -> it.onTaggedMessage(tag, state.value)
                LogState.Failed -> it.onMessage(tag)
                LogState.Idle -> {
                }
            }
        }
    }

    fun hasMessage(): Boolean {
        return state is LogState.Active
    }

    fun getMessage(): String? {
        // Null both when no message was set and when the message set was itself null; hasMessage
        // tells these apart.
        return (state as? LogState.Active)?.value
    }
}
