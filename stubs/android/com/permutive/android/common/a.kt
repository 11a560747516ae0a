// Stand-in for the Permutive SDK's internal logger (the shrunk `common.a`; the SDK is not served
// here): the one member SegmentEventProcessor calls.
package com.permutive.android.common

interface a {
    /** Logs a debug message. */
    fun c(message: String)
}
