package com.telrenia

import android.content.Context
import net.pelvevik.androidcolocator.e7.b
import net.pelvevik.androidcolocator.bindings.b0
import net.pelvevik.androidcolocator.bindings.s
import net.pelvevik.androidcolocator.secure.c

class PTGODeviceIdProvider(
    private val context: Context
) : b {
    /**
     * The companion supplies from(context), used by GOPTManager to build this provider.
     */
    companion object : b0<PTGODeviceIdProvider, Context>(::PTGODeviceIdProvider)
    /**
     * The id is read from the "goevent" store under the key from s.u(), with an empty string as
     * the default when nothing is stored.
     */
    override suspend fun a(): String {
        return c("goevent", context)
            .b(s.u(), "")
    }
}
