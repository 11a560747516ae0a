// Stand-in for the PT platform SDK's event pass module (not served here): its template loader.
package net.pelvevik.androidcolocator.eventpass

import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import net.pelvevik.androidcolocator.preload.TemplateLoader

class EventPassTemplateLoader(fetcher: IJsonConfigFetcher) :
    TemplateLoader<PTEventPassTemplate>(fetcher, PTEventPassTemplate::class.java)
