package net.pelvevik.androidcolocator.config

import com.permutive.android.config.SdkConfiguration
import io.reactivex.Observable

/** The segment SDK's configuration, as it changes. */
interface ConfigProvider {
    /**
     * An RxJava stream, so each new configuration reaches subscribers as it changes.
     */
    val configuration: Observable<SdkConfiguration>
}
