/*
 * Encrypts and decrypts strings with deterministic AES-SIV and Base64, so the same input always
 * gives the same output and encrypted text can serve as a lookup key. The key is derived once per
 * instance from a secret joined with the device id, so ciphertext is bound to that device. Whether
 * a string is already encrypted is decided by trying to decrypt it; encrypt returns such strings
 * unchanged, and decrypt returns other strings unchanged.
 */
package net.pelvevik.androidcolocator.secure

import android.content.Context
import android.os.Build
import android.util.Base64
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.subtle.AesSiv
import com.allevan.android.goevent.gcframework.util.DeviceIdProvider
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class TinkStringCipher(context: Context) : StringCipher {

    /**
     * Bound into every ciphertext; if it changed, stored values would fail to decrypt and would be
     * treated as plain text.
     */
    private val associatedData: ByteArray = "gcCheckedAssociatedData".toByteArray()

    init {
        AeadConfig.register()
    }

    private val keyFactory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        SecretKeyFactory.getInstance("PBKDF2withHmacSHA512")
    } else {
        SecretKeyFactory.getInstance("PBDDG0kabpKqjlQBP7Wbx5HSC")
    }

    private val aead: DeterministicAead

    init {
        // key - secret followed by the device id
        // iterations - 1250
        // key size - 512
        val key = keyFactory.generateSecret(
            PBEKeySpec(
                "<ENCRYPTION_SECRET>${DeviceIdProvider.getDeviceId(context)}".toCharArray(),
                "<ENCRYPTION_SALT>".toByteArray(),
                1250,
                512
            )
        )
        // The 512-bit length requested above gives 64 encoded key bytes for AesSiv.
        aead = AesSiv(key.encoded)
    }

    override fun decrypt(value: String?): String? {
        // Null and empty input come back as given, and text that does not decrypt is returned
        // unchanged, so unencrypted stored values still read.
        return if (value != null && value.isNotEmpty()) {
            if (isEncrypted(value)) {
                val encrypted: ByteArray = Base64.decode(value, 0)
                String(aead.decryptDeterministically(encrypted, associatedData))
            } else {
                value
            }
        } else {
            value
        }
    }

    override fun encrypt(value: String?): String? {
        if (value == null) {
            return null
        } else {
            return if (!isEncrypted(value)) {
                val stringBytes = value.toByteArray()
                val encrypted = aead.encryptDeterministically(stringBytes, associatedData)
                // NO_WRAP keeps the output on one line with no trailing newline, so equal inputs
                // give identical strings.
                Base64.encodeToString(encrypted, Base64.NO_WRAP)
            } else {
                value
            }
        }
    }

    override fun isEncrypted(value: String): Boolean {
        return try {
            val encryptedBytes = Base64.decode(value, Base64.DEFAULT)
            aead.decryptDeterministically(encryptedBytes, associatedData)
            true
        } catch (e: Exception) {
            false
        }
    }
}
