// Stand-in for the Permutive SDK's configuration (not served here): the shrunk `h` is the most
// events the events cache keeps.
package com.permutive.android.config

class SdkConfiguration(private val eventsCacheSizeLimit: Int) {
    fun h(): Int = eventsCacheSizeLimit
}
