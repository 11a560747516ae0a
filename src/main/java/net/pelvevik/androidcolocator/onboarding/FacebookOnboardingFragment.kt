/*
 * Onboarding page that offers sign-in with Facebook. A positive click registers the fragment as a
 * connection listener and starts a login. When the manager later reports a connected user, the
 * fragment records the favourites login and moves on to the next step. While shown as a dialog,
 * the fragment dismisses itself right after starting the login and again when the session ends.
 * The page is built from the shared onboarding layout with a Facebook-specific config.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.android.goevent.goframework.facebook.FacebookSession
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.config.FacebookOnboardingConfig
import net.pelvevik.androidcolocator.databinding.OnboardingPageBinding
import net.pelvevik.androidcolocator.metrics.ViewMetric.Onboarding.OnboardingStep

open class FacebookOnboardingFragment(): BaseOnboardingFragment(), FacebookManager.UserConnectionListener {

    override val onboardingType = OnboardingStep.FACEBOOK

    companion object {
        private val TAG = FacebookOnboardingFragment::class.java.simpleName
        fun getTag() = TAG
    }

    override fun onPositiveClicked() {
        activity?.let { activity ->
            FacebookManager.addConnectionListener(activity, this@FacebookOnboardingFragment)
            // Only the end of the session is handled here. Start, ready and failure are ignored,
            // and the step advances only through onUserConnected.
            FacebookManager.login(activity, object : FacebookManager.PendingSessionListener() {
                override fun onSessionStart(context: Context) {
                }

                override fun onSessionReady(context: Context) {
                }

                override fun onSessionFailed(context: Context) {
                }

                override fun onSessionEnd(context: Context) {
                    if (this@FacebookOnboardingFragment.showsDialog) {
                        this@FacebookOnboardingFragment.dismiss()
                    }
                }

            })
            if (this.showsDialog) {
                this.dismiss()
            }
        }
    }

    /**
     * The page is skippable unless a Facebook-type session is stored and open; in that case the
     * manager's own logged-in state decides. For example, an account with another auth type yields
     * true without asking the manager.
     */
    override fun canSkip(context: Context): Boolean =
        if (isFacebookLoggedIn(context)) {
            FacebookManager.isLoggedIn()
        } else {
            true
        }


    /**
     * True only when the favourites manager's auth type equals the Facebook provider type and a
     * session built on the hosting activity is open.
     */
    private fun isFacebookLoggedIn(context: Context): Boolean {
        val manager = FavoritesManager.getInstance(context)
        val isFacebook = manager.authType == FacebookAuthenticationProvider.type
        return FacebookSession(activity).isOpen() && isFacebook
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>( inflater, R.layout.onboarding_page, container, false
        )

        // Without a context, the inflated root is returned with no config and no button handlers
        // bound.
        context?.let { context ->
            onboardingConfig = FacebookOnboardingConfig(context)

            binding.config = onboardingConfig

            bindButtons(binding.onboardingPositiveButton,binding.onboardingNegativeButton)

            bindLinkButton(
                binding.onboardingInfoButton,
                binding.onboardingInfoTextview
            )

            populateTextBlocks(binding.onboardingBodyContainer)

            applyDialogLayout(binding.onboardingConstraintlayout, binding.onboardingScrollview)
        }

        return binding.root
    }

    override fun onUserConnected(context: Context) {
        // Both flags are passed as true, and the login is recorded before the step advances.
        FavoritesManager.getInstance(context).onLoginComplete(
            true,
            true
        )
        proceedToNextStep()
    }

    override fun onUserNotConnected(context: Context) {
    }

    override fun onUserDisconnected(context: Context) {
    }

}
