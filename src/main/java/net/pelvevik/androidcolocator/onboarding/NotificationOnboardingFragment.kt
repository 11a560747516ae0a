/*
 * Shows the notification step, which can never be skipped, and saves the user's switch choices
 * before moving on when the positive button is clicked. saveOptIns walks the view's body
 * container. Each opt-in switch with a model becomes an entry keyed by its title key, and the
 * whole map goes to [OptInsRepository]. A plain switch whose text equals the alerts title sets the
 * reminder delay. The negative button keeps the base behaviour, so nothing is saved in that case.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.modules.base.onboarding.step.view.NotificationOnboardingView
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.optins.OptInSwitch
import net.pelvevik.androidcolocator.optins.OptInsRepository

open class NotificationOnboardingFragment : BaseOnboardingFragment() {

    override val onboardingType: ViewMetric.Onboarding.OnboardingStep =
        ViewMetric.Onboarding.OnboardingStep.NOTIFICATION
    lateinit var notificationOnboardingView: NotificationOnboardingView

    override fun canSkip(context: Context): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = context
        if (ctx != null) {
            notificationOnboardingView = NotificationOnboardingView(this, ctx)
        }
        notificationOnboardingView.run { inflateLayout() }
        return notificationOnboardingView
    }

    /**
     * Saving comes before the advance, so the choices are stored before the listener moves the
     * flow on.
     */
    override fun onPositiveClicked() {
        super.onPositiveClicked()
        saveOptIns()
        proceedToNextStep()
    }

    private fun getTextManager(): TextManager = TextManager.getInstance(context)

    private fun createOptInStore(): OptInsRepository = OptInsRepository(context)

    private fun saveOptIns() {
        // Insertion order follows the child order, and a later switch with the same title key
        // replaces an earlier one. The map is saved even when it is empty.
        val optIns = linkedMapOf<Int, NotificationOptIns>()
        val textManager = getTextManager()
        val alertsText = textManager.getString(KEY_ALERTS_TITLE)
        repeat(notificationOnboardingView.bodyContainerLayout.childCount) { pos ->
            when (val view = notificationOnboardingView.bodyContainerLayout.getChildAt(pos)) {
                is SwitchCompat -> {
                    // Only SwitchCompat children reach this check. A plain switch counts as the
                    // alerts toggle only when its text equals the alerts title exactly.
                    when (view) {
                        is OptInSwitch -> {
                            val optIn = view.getOptIns()
                            if (optIn != null) {
                                optIns[optIn.getTitleKey()] =
                                    NotificationOptIns(optIn.getTitleKey(), optIn.getDescriptionKey(), view.isChecked)
                            }
                        }
                        else -> if (view.text == alertsText) {
                            updateAlerts(view.isChecked)
                        }
                    }
                }
            }
        }

        createOptInStore().saveOptIns(optIns)
    }

    private fun updateAlerts(enabled: Boolean?) {
        val ctx = context
        if (ctx != null) {
            // Only an explicit false resets the delay; true or null selects the default delay. For
            // example, a checked alerts switch sets selectedDelay to defaultDelay.
            if (enabled == false) {
                FavoriteReminderManager.getInstance(ctx).resetDelay()
            } else {
                FavoriteReminderManager.getInstance(ctx).selectedDelay =
                    FavoriteReminderManager.getInstance(ctx).defaultDelay
            }
        }
    }

    companion object {
        const val KEY_ALERTS_TITLE = 106928
    }
}
