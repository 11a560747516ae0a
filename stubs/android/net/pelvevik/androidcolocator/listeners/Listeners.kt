// Stand-in for the PT platform SDK (not served here): what a host of PT screens hears.
package net.pelvevik.androidcolocator.listeners

interface PtSessionListener {
    fun onSessionStart()
    fun onSessionEnd()
}

interface PtStatusListener {
    fun onStatusChanged(code: Int, message: String)
    fun onReset()
}
