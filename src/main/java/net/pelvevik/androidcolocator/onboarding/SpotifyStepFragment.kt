/*
 * Shows the Spotify connection step of onboarding. onCreate gets the TextManager, and onCreateView
 * builds and inflates a SpotifyStepView. onViewReady fills its title and body from string ids,
 * with the title formatted around the location name. Pressing the button starts
 * SpotifyHelper.connect with the activity. It moves to the next step only from the callback passed
 * as the second argument.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.step.view.SpotifyStepView
import net.pelvevik.androidcolocator.bindings.LocationNameProvider
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.metrics.ViewMetric.Onboarding.OnboardingStep
import net.pelvevik.androidcolocator.spotify.SpotifyHelper
import net.pelvevik.androidcolocator.spotify.SpotifyTokens
import java.util.Locale

internal class SpotifyStepFragment : BaseOnboardingFragment() {

    private var stepView: SpotifyStepView? = null

    private var stringManager: TextManager? = null

    override val onboardingType =
        OnboardingStep.SPOTIFY

    override fun onViewReady() {
        super.onViewReady()
        // The title string is a format pattern filled with the location name under Locale.US. A
        // missing string gives a blank title, and a missing context gives a null title.
        val title = context?.let {
            String.format(
                Locale.US,
                stringManager?.getString(110201) ?: "",
                LocationNameProvider.getLocationName(it)
            )
        }
        stepView?.apply {
            titleTextView.text = title
            bodyTextView.text = stringManager?.getString(110202)
        }
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        activity?.let {
            // Without an attached activity no connection starts and the step stays where it is.
            SpotifyHelper.connect(it, { proceedToNextStep() }, null)
        }
    }

    /**
     * Required unless the user token is valid or a refresh is due, that is while Spotify is not
     * connected.
     */
    override fun isStepRequired(context: Context) =
        !SpotifyTokens.isUserTokenValid(context) && !SpotifyTokens.isRefreshDue(context)

    override fun getViewMetric(): ViewMetric =
        ViewMetric.Onboarding.forView(javaClass.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the fragment's own context, unlike the privacy step, which uses the
        // listener's context.
        stringManager = TextManager.getInstance(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        context?.let {
            stepView = SpotifyStepView(this, it)
        }
        stepView?.inflateLayout()
        return stepView
    }
}
