package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/** A step page with both buttons: one to go on and one to skip. */
open class TwoButtonStepView(parentFragment: BaseOnboardingFragment, context: Context) :
    BaseOnboardingStepView(parentFragment, context) {

    /**
     * Open so a subclass can supply another text source. Both button labels are read through it on
     * every access.
     */
    protected open val textManager: TextManager get() = TextManager.getInstance(context)

    override val positiveButtonText: String?
        get() = textManager.getString(700126)

    override val negativeButtonText: String?
        get() = textManager.getString(109007)
}
