// Stand-in for the PT platform SDK's smart check-in module (not served here).
package com.telrenia.module.ptcheckin

import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import net.pelvevik.androidcolocator.preload.PreloadBase

class PTSmartCheckIn(val autoCheckin: Boolean, val fetcher: IJsonConfigFetcher?) : net.pelvevik.androidcolocator.modules.MSModuleFactory

/** Fetches (and so caches) the check-in template. */
class CheckinPreload(val token: String, val templateFetcher: IJsonConfigFetcher?) : PreloadBase() {
    override suspend fun run() {
        templateFetcher?.fetchConfig()
    }
}

interface PtCheckinCallbacks {
    fun onCompleted()
    fun showError(message: String?, type: CodeType?)
    fun onRefresh()
    fun onDismiss()
}
