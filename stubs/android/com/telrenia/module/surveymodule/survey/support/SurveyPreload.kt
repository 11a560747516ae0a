// Stand-in for the PT platform SDK's survey module (not served here).
package com.telrenia.module.surveymodule.survey.support

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import net.pelvevik.androidcolocator.preload.PreloadBase

/** Fetches (and so caches) the survey template. */
class SurveyPreload(val token: String, val id: String, val templateFetcher: IJsonConfigFetcher?) : PreloadBase() {
    override suspend fun run() {
        templateFetcher?.fetchConfig()
    }
}
