package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/**
 * The e-mail sign-in step's page; the e-mail form shown in it sets its title and buttons, whose
 * taps go to the step.
 */
class EmailOnboardingView(parentFragment: BaseOnboardingFragment, context: Context) :
    BaseOnboardingStepView(parentFragment, context) {

    override fun bindContent() {
        super.bindContent()
        // Both buttons only forward their taps to the step, which decides what each one does.
        positiveButton.setOnClickListener { parentFragment.onPositiveClicked() }
        negativeButton.setOnClickListener { parentFragment.onNegativeClicked() }
    }
}
