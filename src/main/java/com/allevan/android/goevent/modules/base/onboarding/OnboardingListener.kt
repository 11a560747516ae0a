package com.allevan.android.goevent.modules.base.onboarding

/**
 * The screen that runs the onboarding: it moves on when a step is done.
 */
interface OnboardingListener {
    fun proceedToNextStep()
    fun onboardingIsFinished()
}
