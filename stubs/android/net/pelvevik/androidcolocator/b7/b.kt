// Stand-in for the PT platform SDK's fan-cam module (not served here; shrunk name kept): the
// factory of its screens and of the module list they read.
package net.pelvevik.androidcolocator.b7

import android.content.Context
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.base.PtModuleFragment

object b {
    /** The fan-cam modules the app offers, as JSON. */
    fun a(context: Context): String = "[\"camera\",\"overlays\"]"

    fun a(hub: Hub, modulesJson: String, fetcher: IJsonConfigFetcher?, overlays: PTOverlayProvider): PtBaseFragment =
        PtModuleFragment.of("fancam overlays")

    fun a(hub: Hub, photo: String?, modulesJson: String, fetcher: IJsonConfigFetcher?, overlays: PTOverlayProvider): PtBaseFragment =
        PtModuleFragment.of("fancam")
}
