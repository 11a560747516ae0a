// Stand-in for the PT platform SDK (not served here): the base of its preload tasks, which run
// ahead of a screen to fill the template and media caches.
package net.pelvevik.androidcolocator.preload

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.MediaLoader

abstract class PreloadBase {
    abstract suspend fun run()

    /** The media loader PTCore was set up with. */
    protected fun ml(): MediaLoader = PTCore.getInstance().mediaLoader!!

    /** The PT backend's service builder. */
    protected fun api() = PTCore.getInstance().api
}
