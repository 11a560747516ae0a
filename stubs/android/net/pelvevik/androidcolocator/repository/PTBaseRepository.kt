// Stand-in for the PT platform SDK (not served here): the base of its repositories, which reach
// the attendee's QR token through the configuration.
package net.pelvevik.androidcolocator.repository

import com.telrenia.module.ptcore.PTConfiguration

abstract class PTBaseRepository(private val config: PTConfiguration) {
    suspend fun qr(): String = config.getEventClient().getQrCode()
}
