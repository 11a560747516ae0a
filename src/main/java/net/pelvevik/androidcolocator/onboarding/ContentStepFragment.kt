/*
 * Builds this step's view as a DefaultOnboardingStepView tied to this fragment, stores it in the
 * inherited notificationOnboardingView field, then inflates and returns it.
 */
package net.pelvevik.androidcolocator.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.modules.base.onboarding.step.view.DefaultOnboardingStepView

internal class ContentStepFragment : NotificationOnboardingFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without an attached context no new view is made, and whatever notificationOnboardingView
        // already holds is inflated and returned.
        context?.let {
            notificationOnboardingView = DefaultOnboardingStepView(this, it)
        }

        notificationOnboardingView.inflateLayout()

        return notificationOnboardingView
    }

}
