/*
 * Preloads the images an event-pass template refers to by hooking into TemplatePreload.
 * getTemplateLoader supplies the loader for the fetcher, and handleTemplate receives the loaded
 * template.
 */
package net.pelvevik.androidcolocator.eventpass

import android.content.Context

import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia

import net.pelvevik.androidcolocator.preload.TemplateLoader
import net.pelvevik.androidcolocator.preload.TemplatePreload

class EventPassTemplatePreloader @JvmOverloads constructor(templateFetcher: IJsonConfigFetcher? = null) :
        TemplatePreload<PTEventPassTemplate>(templateFetcher) {

    override suspend fun handleTemplate(template: PTEventPassTemplate?) {
        if (template == null)
            return

        // The background and QR-code frame are passed without checks. The scan-button image is
        // passed only when the scanner template, button and image are all non-null.
        ml().preload(PTMedia(template.background))
        ml().preload(PTMedia(template.qrCodeFrame))
        template.scannerTemplate?.scanButton?.getImage()?.let { ml().preload(PTMedia(it)) }
    }

    override fun getTemplateLoader(context: Context, fetcher: IJsonConfigFetcher): TemplateLoader<PTEventPassTemplate> =
            EventPassTemplateLoader(fetcher)
}
