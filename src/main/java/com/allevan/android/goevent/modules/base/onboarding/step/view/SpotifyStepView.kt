package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/**
 * The Spotify step's page: the step sets its title and text; a button to connect the Spotify app
 * and one to skip.
 */
class SpotifyStepView(parentFragment: BaseOnboardingFragment, context: Context) :
    TwoButtonStepView(parentFragment, context)
