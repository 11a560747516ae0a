/*
 * Preload step that loads a style template through a loader the subclass supplies, using the
 * PTCore context, then passes the result to handleTemplate.
 */
package net.pelvevik.androidcolocator.preload

import android.content.Context
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

abstract class TemplatePreload<StyleTemplate>(private val templateFetcher: IJsonConfigFetcher?) :
    PreloadBase() {
    override suspend fun run() {
        // Without a fetcher no loader is built, and handleTemplate still runs with null.
        if (templateFetcher == null) {
            handleTemplate(null)
        } else {
            val templateLoader = getTemplateLoader(
                PTCore.getInstance().context,
                templateFetcher
            )

            handleTemplate(templateLoader.load())
        }
    }

    abstract fun getTemplateLoader(
        context: Context,
        templateFetcher: IJsonConfigFetcher
    ): TemplateLoader<StyleTemplate>

    abstract suspend fun handleTemplate(template: StyleTemplate?)
}
