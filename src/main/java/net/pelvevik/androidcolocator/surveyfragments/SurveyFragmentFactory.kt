/*
 * Builds a SurveyFragment through reflection on its primary constructor, optionally stores the
 * template fetcher as a Parcelable argument, and then adds the config and platform survey ids
 * through putFragmentArgs.
 */
package net.pelvevik.androidcolocator.surveyfragments

import android.os.Bundle
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.putFragmentArgs
import net.pelvevik.androidcolocator.survey.SurveyFragment
import kotlin.reflect.full.primaryConstructor

/**
 * Create survey fragment instance and initialize with arguments
 */
public fun <H : Hub> createSurveyFragment(
    hub: H?,
    configId: String?,
    platformSurveyId: String?,
    fetcher: IJsonConfigFetcher?
): SurveyFragment {

    // primaryConstructor!! throws if reflection finds no primary constructor, and call() with no
    // arguments requires that constructor to take no parameters.
    val surveyFragment: SurveyFragment =
        SurveyFragment::class.primaryConstructor!!.call()

    fetcher?.let {
        // Assigning a new Bundle replaces any arguments already set, so this step comes before
        // putFragmentArgs; a null fetcher leaves no TEMPLATE_FETCHER key.
        surveyFragment.arguments = Bundle().apply {
            putParcelable("TEMPLATE_FETCHER", fetcher)
        }
    }

    surveyFragment.putFragmentArgs(
        "CONFIG_ID" to configId,
        "PLATFORM_SURVEY_ID" to platformSurveyId
    )

    return surveyFragment
}
