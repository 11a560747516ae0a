// Stand-in for the PT platform SDK's scan-to-win module (not served here).
package com.telrenia.module.scantowin

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import net.pelvevik.androidcolocator.preload.PreloadBase

class ScanToWinMSModuleFactory(val fetcher: IJsonConfigFetcher?) : net.pelvevik.androidcolocator.modules.MSModuleFactory

/** Fetches (and so caches) the scan-to-win template. */
class ScanToWinPreload(val templateFetcher: IJsonConfigFetcher?) : PreloadBase() {
    override suspend fun run() {
        templateFetcher?.fetchConfig()
    }
}

interface PtScanToWinCallbacks {
    fun onScannerRequested(): Boolean
    fun showDefaultFragment()
    fun showFallbackFragment()
}
