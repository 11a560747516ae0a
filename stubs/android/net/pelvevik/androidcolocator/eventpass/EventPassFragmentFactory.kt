// Stand-in for the PT platform SDK's event pass module (not served here): the factory of the event
// pass screen (and of its scanner, which the stand-in does not have).
package net.pelvevik.androidcolocator.eventpass

import com.telrenia.module.eventpass.pass.PTEventPassFragment
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.base.PtModuleFragment

object EventPassFragmentFactory {
    fun create(hub: Hub, fetcher: IJsonConfigFetcher?, scanner: Boolean): PtBaseFragment =
        if (scanner) PtModuleFragment.of("scanner") else PTEventPassFragment.create(fetcher)
}
