// Stand-in for the PT platform SDK's survey fragment factory (not served here; shrunk name kept).
package net.pelvevik.androidcolocator.q7

import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.base.PtModuleFragment

object a {
    fun a(hub: Hub, configId: String, surveyId: String, fetcher: IJsonConfigFetcher?): PtBaseFragment = PtModuleFragment.of("survey")
}
