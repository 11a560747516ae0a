package net.pelvevik.androidcolocator.bindings

import android.content.Context
import com.allevan.android.goevent.gcframework.util.DeviceIdProvider
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs the app's requests to its own backends: the Authorization header is
 * "deviceId:time:signature", the signature being the hex HMAC-SHA256 of "deviceId:time" under the
 * backend's key.
 */
object AuthorizationBindings {

    @JvmStatic
    fun getAuthorization(context: Context, key: String): String? {
        // Whole seconds since the epoch, so the signed message changes once a second.
        val message = "${DeviceIdProvider.getDeviceId(context)}:${System.currentTimeMillis() / 1000}"
        val mac = Mac.getInstance("HmacSHA256")
        // The key's UTF-8 bytes are the HMAC key.
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        // Each byte becomes two lowercase hex digits: 32 bytes give 64 characters.
        return message + ":" + mac.doFinal(message.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
