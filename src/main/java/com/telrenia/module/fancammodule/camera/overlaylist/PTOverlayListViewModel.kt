/*
 * Gives the overlay list screen the fan-cam style template and the overlay items from the injected
 * provider, and builds its template loader from the given fetcher.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.content.Context
import com.telrenia.module.fancammodule.support.FanCamStyleLoader
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.TemplateViewModel

internal class PTOverlayListViewModel(
    private val overlayProvider: PTOverlayProvider
): TemplateViewModel<PTFanCamStyle>() {

    /**
     * The base class uses this hook to load its template, and a null fetcher is passed on to
     * FanCamStyleLoader as is.
     */
    override fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher?) = FanCamStyleLoader(fetcher)

    suspend fun getStyleWithOverlays(): Pair<PTFanCamStyle, List<PTOverlay>>? {
        // The nullable return type never yields null here: it either returns a pair or throws
        // IllegalArgumentException when the provider returns no overlay list.
        return getStyleTemplate() to requireNotNull(overlayProvider.getOverlayItems())
    }
}
