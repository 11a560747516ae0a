package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.widget.applyOnboardingStyle
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.NotificationOnboardingFragment
import net.pelvevik.androidcolocator.optins.OptInSwitch
import net.pelvevik.androidcolocator.optins.OptInsRepository

/**
 * The notification step's page: a switch per notification opt-in, as last chosen, and one for the
 * favourite reminders (alerts); a button to keep the choice and one to skip.
 */
open class NotificationOnboardingView(parentFragment: BaseOnboardingFragment, context: Context) :
    TwoButtonStepView(parentFragment, context) {

    override fun bindContent() {
        super.bindContent()
        titleTextView.text = textManager.getString(106801)
        // One switch per stored opt-in. None are added when the repository returns null.
        OptInsRepository(context).loadOptIns()?.values?.forEach {
            bodyContainerLayout.addView(OptInSwitch(context, it))
        }
        // The alerts switch is always added last, after the opt-in switches.
        bodyContainerLayout.addView(SwitchCompat(context).apply { applyOnboardingStyle(textManager.getString(NotificationOnboardingFragment.KEY_ALERTS_TITLE)) })
    }
}
