// Stand-in for the PT platform SDK (not served here): messages a host of PT screens hears.
package net.pelvevik.androidcolocator.messages

interface PtMessageListener {
    fun onMessage(message: String)
    fun onWarning(warning: String)
}
