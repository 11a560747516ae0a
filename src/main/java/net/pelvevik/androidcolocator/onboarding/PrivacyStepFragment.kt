/*
 * Shows the privacy consent step of onboarding. It builds a single-button step view and embeds a
 * ContentFragment in its privacy container. The continue button stays disabled and dimmed until
 * the user scrolls to the end or five seconds pass. Pressing it records acceptance through
 * PrivacyHelper and moves onboarding on. The step is shown only while consent is required and not
 * yet given.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.step.view.SinglePositiveButtonStepView
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.metrics.ViewMetric.Onboarding.OnboardingStep
import net.pelvevik.androidcolocator.privacy.ContentFragment
import net.pelvevik.androidcolocator.privacy.PrivacyHelper

internal class PrivacyStepFragment : BaseOnboardingFragment() {

    private var stepView: SinglePositiveButtonStepView? = null
    private var privacyFragment: ContentFragment? = null

    private var onboardingContext: Context? = null
    private var stringManager: TextManager? = null

    override val onboardingType =
        OnboardingStep.PRIVACY

    override fun onViewReady() {
        super.onViewReady()
        // The button starts disabled at half opacity, so consent cannot be given before
        // unlockContinue runs.
        stepView?.titleTextView?.text = stringManager?.getString(120100)
        stepView?.positiveButton?.apply {
            isEnabled = false
            alpha = 0.5f
        }
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        // Acceptance is stored with the context taken from the onboarding listener, not with the
        // fragment's own context.
        PrivacyHelper.accept(onboardingContext)
        proceedToNextStep()
        privacyFragment = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This listener context is used both for strings and for recording acceptance. With no
        // listener, TextManager and PrivacyHelper receive null.
        onboardingContext = onboardingListener?.onboardingContext
        stringManager = TextManager.getInstance(onboardingContext)
        privacyFragment = ContentFragment.newInstance()

        context?.let {
            stepView = SinglePositiveButtonStepView(this, it)
        }
        stepView?.inflateLayout()

        val privacyContainer = stepView?.findViewById<LinearLayout>(R.id.onboarding_privacy)
        privacyContainer?.visibility = View.VISIBLE

        // The content fragment is committed into the container by its view id through the
        // activity's fragment manager. With no activity, nothing is embedded.
        privacyContainer?.let { containerView ->
            val manager = activity?.supportFragmentManager
            val transaction = manager?.beginTransaction()
            val fragment = privacyFragment
            if (fragment != null && transaction != null) {
                transaction.replace(containerView.id, fragment)
                transaction.commit()
            }
        }

        stepView?.findViewById<ScrollView>(R.id.onboarding_scrollview)?.let { scrollView ->
            scrollView.viewTreeObserver?.addOnScrollChangedListener {
                val view = scrollView.getChildAt(0)

                // Example: child bottom 1800, height 1200, scrollY 600 gives 1800 <= 1800, so the
                // end counts as seen.
                if (view.bottom <= scrollView.height + scrollView.scrollY) {
                    unlockContinue()
                }
            }
        }

        // Unlock the button after a delay even if the user has not scrolled to the end
        Handler().postDelayed({
            // Fires after 5000 ms. If scrolling already unlocked the button, this just sets the
            // same state again.
            unlockContinue()
        }, 5000)
        return stepView
    }

    /**
     * Required when consent is needed and not given yet.
     */
    override fun isStepRequired(context: Context) =
        PrivacyHelper.isConsentRequired() && !PrivacyHelper.hasAccepted(context)

    override fun getViewMetric(): ViewMetric =
        ViewMetric.Onboarding.forView(javaClass.simpleName)

    /**
     * Called from every qualifying scroll event and from the timer. Repeated calls leave the same
     * enabled, fully opaque state.
     */
    private fun unlockContinue() {
        stepView?.positiveButton?.apply {
            isEnabled = true
            alpha = 1.0f
        }
    }
}
