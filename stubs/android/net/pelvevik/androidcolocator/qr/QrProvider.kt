// Stand-in for the PT platform SDK (not served here): the provider of the attendee's QR token.
package net.pelvevik.androidcolocator.qr

interface QrProvider {
    suspend fun getQrCode(): String
}
