package net.pelvevik.androidcolocator.secure

/**
 * Turns stored strings into ciphertext and back.
 */
interface StringCipher {
    /**
     * Both directions take and return nullable strings; isEncrypted takes only a non-null one.
     */
    fun encrypt(value: String?): String?
    fun decrypt(value: String?): String?
    fun isEncrypted(value: String): Boolean
}
