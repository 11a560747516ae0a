package net.pelvevik.androidcolocator.alias

/**
 * The source of one alias, named by its [tag]: the user's identity under it, once known. It
 * replays its current state and any stored exception to a newly set listener, so a late subscriber
 * still sees what already happened.
 */
internal abstract class AliasProvider(val tag: String) {

    /**
     * Idle until setIdentity is called; Active holds the identity given, which may itself be null.
     */
    private sealed class IdentityState {
        object Idle : IdentityState()
        data class Active(val identity: String?) : IdentityState() {
            override fun toString(): String {
                return "Set(identity=$identity)"
            }
        }

        object Failed : IdentityState()
    }

    interface Listener {
        fun onNoIdentity(tag: String)
        fun onIdentity(tag: String, identity: String?)
        fun onError(tag: String, exception: Throwable)
    }

    /**
     * Held until a non-null listener is set, then handed to that one listener only.
     */
    private var pendingException: Throwable? = null
    private var state: IdentityState = IdentityState.Idle
    private var listener: Listener? = null

    /**
     * Replaces any earlier state and tells only the current listener; a listener set later gets it
     * through setListener's replay.
     */
    protected fun setIdentity(identity: String?) {
        state = IdentityState.Active(identity)
        listener?.onIdentity(tag, identity)
    }

    /**
     * Setting null only detaches, and nothing is replayed. An Idle state replays nothing to the
     * new listener.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
        listener?.let {
            pendingException?.let { exception ->
                it.onError(tag, exception)
                pendingException = null
            }

            // A pending exception is delivered before the state, and only once: it is cleared
            // after the first listener receives it.
            when (val state = state) {
                is IdentityState.Active -> it.onIdentity(tag, state.identity)
                IdentityState.Failed -> it.onNoIdentity(tag)
                IdentityState.Idle -> {
                }
            }
        }
    }

    /**
     * True even when the identity set was null.
     */
    fun hasIdentity(): Boolean {
        return state is IdentityState.Active
    }

    fun getIdentity(): String? {
        // Null both when no identity was set and when the identity set was itself null;
        // hasIdentity tells these apart.
        return (state as? IdentityState.Active)?.identity
    }
}
