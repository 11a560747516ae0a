package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context

/**
 * The screen that runs the onboarding: it moves on when a step is done.
 */
interface OnboardingListener {
    /**
     * A step calls this when done. The activity moves to the next step that must be shown, or
     * finishes.
     */
    fun proceedToNextStep()
    fun onboardingIsFinished()

    /** The context the steps read their texts and settings with. */
    val onboardingContext: Context?
}
