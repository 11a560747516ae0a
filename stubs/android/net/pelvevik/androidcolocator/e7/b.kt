// Stand-in for the PT platform SDK (not served here; its shrunk name kept): the provider of the
// device id the PT backend knows this device by.
package net.pelvevik.androidcolocator.e7

interface b {
    suspend fun a(): String
}
