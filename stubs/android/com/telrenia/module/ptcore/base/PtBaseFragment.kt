// Stand-in for the PT platform SDK (not served here): the base of its screens.
package com.telrenia.module.ptcore.base

import androidx.fragment.app.Fragment

/** A PT screen, hosted as a child of the app's PatronFragment. */
abstract class PtBaseFragment : Fragment() {
    /** Runs [block] on the hosting activity when it is a [T]. */
    inline fun <reified T> checkAttachedActivity(block: T.() -> Unit) {
        (activity as? T)?.block()
    }
}
