// Stand-in for the PT platform SDK (not served here): a module's style template, read from the
// JSON its fetcher gives; images are given as urls.
package net.pelvevik.androidcolocator.preload

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTImage

open class TemplateLoader<T>(private val fetcher: IJsonConfigFetcher?, private val type: Class<T>) {
    /** The template, or null without a fetcher. */
    suspend fun load(): T? = if (fetcher == null) null else GsonBuilder()
        .registerTypeAdapter(PTImage::class.java, JsonDeserializer { json, _, _ -> PTImage.FromUrl(json.asString) })
        .create()
        .fromJson(fetcher.fetchConfig(), type)
}
