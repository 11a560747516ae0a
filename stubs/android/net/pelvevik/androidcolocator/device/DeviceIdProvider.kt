// Stand-in for the PT platform SDK (not served here): the provider of the device id the PT backend
// knows this device by.
package net.pelvevik.androidcolocator.device

interface DeviceIdProvider {
    suspend fun getDeviceId(): String
}
