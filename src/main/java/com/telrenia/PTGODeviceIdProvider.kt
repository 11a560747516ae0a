package com.telrenia

import android.content.Context
import net.pelvevik.androidcolocator.device.DeviceIdProvider
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

class PTGODeviceIdProvider(
    private val context: Context
) : DeviceIdProvider {
    /**
     * The companion supplies from(context), used by GOPTManager to build this provider.
     */
    companion object : SingletonHolder<PTGODeviceIdProvider, Context>(::PTGODeviceIdProvider)
    /**
     * The id is read from the "goevent" store under the key from PrefKeys.gcUserIdKey(), with an empty string as
     * the default when nothing is stored.
     */
    override suspend fun getDeviceId(): String {
        return EncryptedSharedPreferences("goevent", context)
            .getStringNonNull(PrefKeys.gcUserIdKey(), "")
    }
}
