package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.View
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/**
 * The LiveNation notice page: what the fans' news is, a button to accept it and one to decline,
 * and the info button, which opens the consent screen.
 */
class AppNoticeStepView(parentFragment: BaseOnboardingFragment, context: Context) :
    BaseOnboardingStepView(parentFragment, context) {

    /**
     * Looked up on every read rather than held.
     */
    private val textManager get() = TextManager.getInstance(context)

    /**
     * The button, title and body texts are all read from TextManager by numeric key each time they
     * are needed.
     */
    override val positiveButtonText: String?
        get() = textManager.getString(120)

    override val negativeButtonText: String?
        get() = textManager.getString(109007)

    override fun bindContent() {
        super.bindContent()
        titleTextView.text = textManager.getString(501741)
        bodyTextView.text = textManager.getString(501742)
    }

    /**
     * Exposes the info button so the step can attach the action that opens the consent screen.
     */
    fun getAppNoticeOpenBtn(): View? = infoButton
}
