// Stand-in for the PT platform SDK (not served here; shrunk name kept): the base of its
// repositories, which reach the attendee's QR token through the configuration.
package net.pelvevik.androidcolocator.g7

import com.telrenia.module.ptcore.PTConfiguration

abstract class a(private val config: PTConfiguration) {
    suspend fun qr(): String = config.getEventClient().getQrCode()
}
