package net.pelvevik.androidcolocator.colorstate

/**
 * The drawable states that artwork is tinted for, as state sets to match a drawable's state against.
 */
object DrawableStates {
    @JvmField
    val PRESSED = intArrayOf(android.R.attr.state_pressed)

    /**
     * A negated attribute matches a state set that lacks enabled, meaning disabled.
     */
    @JvmField
    val DISABLED = intArrayOf(-android.R.attr.state_enabled)
}
