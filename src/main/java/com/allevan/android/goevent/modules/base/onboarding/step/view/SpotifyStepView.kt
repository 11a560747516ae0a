package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/**
 * The Spotify step's page: the step sets its title and text; a button to connect the Spotify app
 * and one to skip.
 */
class SpotifyStepView(parentFragment: BaseOnboardingFragment, context: Context) :
    BaseOnboardingStepView(parentFragment, context) {

    private val textManager get() = TextManager.getInstance(context)

    override val positiveButtonText: String?
        get() = textManager.getString(700126)

    override val negativeButtonText: String?
        get() = textManager.getString(109007)
}
