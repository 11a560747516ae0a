/*
 * Preloads the images used by the fan camera. Each overlay from the provider is always preloaded.
 * The camera and overlay-screen images are added only when handleTemplate gets a non-null style.
 * The base TemplatePreload gets its style loader from getTemplateLoader and passes the loaded
 * style to handleTemplate.
 */
package net.pelvevik.androidcolocator.fancam

import android.content.Context

import com.telrenia.module.fancammodule.support.FanCamHelper
import com.telrenia.module.fancammodule.support.FanCamStyleLoader
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia

import net.pelvevik.androidcolocator.preload.TemplateLoader
import net.pelvevik.androidcolocator.preload.TemplatePreload

class FanCamPreloader(
    private val overlayProvider: PTOverlayProvider,
    templateFetcher: IJsonConfigFetcher?
) : TemplatePreload<PTFanCamStyle>(templateFetcher) {

    init {
        // The created helper is not stored. Only its constructor's work with api() has any effect.
        FanCamHelper(api())
    }

    override suspend fun handleTemplate(template: PTFanCamStyle?) {
        ml().apply {
            // Overlay previews and portraits come before the null check, so they are loaded even
            // when no style template is available.
            overlayProvider.getOverlayItems().forEach { overlay ->
                preload(PTMedia(overlay.preview))
                preload(PTMedia(overlay.portrait))
                // Landscape art is optional per overlay and is skipped when null.
                overlay.landscape?.let { preload(PTMedia(it)) }
            }

            // apply is inline, so this returns from handleTemplate itself, not only from the
            // lambda.
            if (template == null) return

            preload(PTMedia(template.cameraStyle.btnDelete))
            preload(PTMedia(template.cameraStyle.btnDone))
            preload(PTMedia(template.cameraStyle.btnFlash))
            preload(PTMedia(template.cameraStyle.btnOverlays))
            preload(PTMedia(template.cameraStyle.btnSwitchCamera))
            preload(PTMedia(template.cameraStyle.btnRetakePic))
            preload(PTMedia(template.cameraStyle.btnTakePic))
            preload(PTMedia(template.cameraStyle.btnShare))
            // Background, header and item background images are optional, so null ones are
            // skipped.
            template.cameraStyle.bg?.let { preload(PTMedia(it)) }
            template.overlaysStyle.bg?.let { preload(PTMedia(it)) }
            template.overlaysStyle.header?.let { preload(PTMedia(it)) }
            template.overlaysStyle.itemBg?.let { preload(PTMedia(it)) }
        }
    }

    /**
     * The loader is built from the fetcher passed in.
     */
    override fun getTemplateLoader(context: Context, api: IJsonConfigFetcher): TemplateLoader<PTFanCamStyle> =
        FanCamStyleLoader(api)
}
