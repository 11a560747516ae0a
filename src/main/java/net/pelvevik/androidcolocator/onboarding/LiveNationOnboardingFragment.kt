/*
 * Onboarding page for the LiveNation notice and consent step. Its view comes from an app-notice
 * step view rather than the shared binding, and the notice button on it opens the consent screen.
 * A toggle text read in onAttach decides two things. On accept, it chooses between accepting all
 * consent vendors and submitting a segment consent. On decline, it decides whether the consent
 * screen opens. Both choices are tracked under the same analytics event name, with an accept_push
 * flag that tells them apart.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.EvidonLauncher
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.GOTimingManager
import com.allevan.android.goevent.modules.base.onboarding.step.view.AppNoticeStepView
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.metrics.ViewMetric.Onboarding.OnboardingStep

class LiveNationOnboardingFragment: BaseOnboardingFragment() {

    private var step = OnboardingStep.LIVENATION

    override val onboardingType: OnboardingStep
        get() = step

    private var onboardingStep: AppNoticeStepView? = null
    private var appNoticeButton: View? = null

    private var evidonEnabled = false
    private lateinit var consentProvider: ConsentProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of the base call is discarded. Only the step view is returned, and it is null
        // when no context is available.
        super.onCreateView(inflater, container, savedInstanceState)

        context?.let {
            onboardingStep = AppNoticeStepView(this, it)
        }

        onboardingStep?.inflateLayout()

        appNoticeButton = onboardingStep?.getAppNoticeOpenBtn()
        appNoticeButton?.setOnClickListener { showEvidonConsent() }
        return onboardingStep
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Both fields are set here because the click handlers read them, and attaching precedes
        // view creation, so consentProvider is initialised before any button can be pressed.
        // toBoolean yields true only for the text true in any letter case, so any other text
        // leaves the toggle off.
        consentProvider = ConsentProvider.FACTORY.from(context.applicationContext)
        // Text id of livenation_evidon_toggle
        evidonEnabled = TextManager.getInstance(context).getString(501740).toBoolean()
    }

    /**
     * Skippable unless the app is LiveNation's.
     */
    override fun canSkip(context: Context): Boolean {
        return !GOTimingManager.isLne
    }

    // region User Choice
    override fun onPositiveClicked() {
        super.onPositiveClicked()

        val data = bundleOf("accept_push" to "true")
        val context = context
        if (context != null) {
            GOAnalyticsManager.FACTORY.from(context).trackNamed("livenation_fans", data)
        }

        // With the toggle off, a segment consent is submitted. With it on, all vendors are
        // accepted only when none is active yet, so an existing vendor choice is kept.
        if (!evidonEnabled) {
            consentProvider.submitSegmentConsent(lifecycleScope)
        } else {
            if (evidonEnabled && !consentProvider.hasActiveVendors()) {
                consentProvider.acceptAllVendors(lifecycleScope)
            }
        }

        proceedToNextStep()


    }

    /**
     * Declining moves on through super. With the toggle on, it also opens the consent screen.
     */
    override fun onNegativeClicked() {
        super.onNegativeClicked()

        // Declining sends the same event name as accepting, told apart only by the accept_push
        // value false.
        val data = bundleOf("accept_push" to "false")
        val context = context
        if (context != null) {
            GOAnalyticsManager.FACTORY.from(context).trackNamed("livenation_fans", data)
        }

        if (evidonEnabled) {
            this.context?.let {
                EvidonLauncher.launch(it)
            }
        }
    }

    private fun showEvidonConsent() {
        // Does nothing when the toggle is off or the fragment has no context.
        if (evidonEnabled) {
            val context = context
            if (context != null) {
                EvidonLauncher.launch(context)
            }
        }
    }
    //endregion

    override fun getViewMetric(): ViewMetric =
        ViewMetric.Onboarding.create(this::class.java.simpleName)




}
