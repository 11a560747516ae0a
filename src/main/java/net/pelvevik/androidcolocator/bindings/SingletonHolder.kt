package net.pelvevik.androidcolocator.bindings

/**
 * Holds the one instance of a manager for the process, built by [creator] from the first
 * argument it is asked with (a companion object extends it to give `Manager.from(context)`).
 */
open class SingletonHolder<T, A>(private val creator: (A) -> T) {

    /**
     * Volatile so the unsynchronized first read sees a fully built instance.
     */
    @Volatile
    private var instance: T? = null

    /**
     * Once built, later arguments are ignored and the first instance is returned.
     */
    fun from(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }
}
