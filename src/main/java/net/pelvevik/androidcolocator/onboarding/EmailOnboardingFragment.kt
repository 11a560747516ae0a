/*
 * Hosts the email sign-in step by embedding an [EmailFragment] child inside the step's view.
 * onCreateView builds the view, hides the scroll content, shows the child container, and hands the
 * child the title, both buttons, the origin argument and [magicLinkListener] before attaching it.
 * The step's button handlers forward to the child's click listener. When the listener is called,
 * the origin argument decides whether the whole flow ends or moves one step on.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.EmailFragment
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.modules.base.onboarding.step.view.EmailOnboardingView
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.metrics.ViewMetric

class EmailOnboardingFragment : BaseOnboardingFragment() {

    /** Callback handed to [EmailFragment] by this step. */
    interface MagicLinkListener {
        fun onMagicLinkOriginSelected()
    }

    override val onboardingType: ViewMetric.Onboarding.OnboardingStep =
        ViewMetric.Onboarding.OnboardingStep.SHOWCLIX

    /**
     * The step is skipped when the text setting exists and does not read as true; for example
     * "false" or "no" gives true. When the setting is missing or reads "true" in any case,
     * skipping depends only on whether the account manager is connected.
     */
    override fun canSkip(context: Context): Boolean {
        val accountManager = FavoritesManager.getInstance(context)
        val textManager = TextManager.getInstance(context)
        val setting = textManager.getString(800000)
        return if (setting != null && !setting.toBoolean()) {
            true
        } else {
            accountManager.isConnected
        }
    }

    private val magicLinkListener = object : MagicLinkListener {
        override fun onMagicLinkOriginSelected() {
            // The same "magic_link_origin" argument also goes to the child. valueOf throws
            // IllegalArgumentException for a name that matches no constant, and a missing argument
            // falls to the else branch.
            val magicLinkOriginName = arguments?.getString("magic_link_origin")
            val origin = if (magicLinkOriginName != null) {
                ShowClixMagicLinkEndpoint.MagicLinkOrigin.valueOf(magicLinkOriginName)
            } else {
                null
            }
            when (origin) {
                ShowClixMagicLinkEndpoint.MagicLinkOrigin.Tickets,
                ShowClixMagicLinkEndpoint.MagicLinkOrigin.RightMenu -> finishOnboarding()
                else -> proceedToNextStep()
            }
        }
    }

    /**
     * Set only in onCreateView, so the click handlers below rely on the view having been created.
     */
    private lateinit var authFragment: EmailFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        val root = EmailOnboardingView(this, ctx).apply {
            inflateLayout()
            findViewById<ScrollView>(R.id.onboarding_scrollview).visibility =
                View.INVISIBLE
            findViewById<FrameLayout>(R.id.fragment_container).visibility =
                View.VISIBLE
        }

        authFragment = EmailFragment()
        authFragment.setupComponents(
            root.titleTextView,
            magicLinkListener,
            root.positiveButton,
            root.negativeButton,
            arguments?.getString("magic_link_origin")
        )

        // The child lives in childFragmentManager, so it goes with this step; replacing at once
        // drops a child restored with this step, which never had its components set up.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, authFragment)
            .commitNow()

        return root
    }

    /**
     * Both handlers forward to the child instead of the base behaviour, so the base analytics
     * tracking and advance on a negative click do not run here.
     */
    override fun onNegativeClicked() {
        authFragment.onboardingClickListener.negativeClicked()
    }

    override fun onPositiveClicked() {
        authFragment.onboardingClickListener.positiveClicked()
    }
}
