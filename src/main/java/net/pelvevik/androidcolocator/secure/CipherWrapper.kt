package net.pelvevik.androidcolocator.secure

import android.content.Context

/**
 * The app's string cipher. Its key takes a slow derivation, so one cipher serves every store of
 * the process.
 */
class CipherWrapper(context: Context) : StringCipher by shared(context) {

    private companion object {
        /**
         * Held for the whole process and built on first use, from the application context so no
         * activity is kept alive.
         */
        private var cipher: StringCipher? = null

        /**
         * Synchronized so that two threads asking at once cannot both run the slow key derivation.
         */
        @Synchronized
        fun shared(context: Context): StringCipher =
            cipher ?: TinkStringCipher(context.applicationContext).also { cipher = it }
    }
}
