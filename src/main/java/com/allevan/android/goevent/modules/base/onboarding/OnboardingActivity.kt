/*
 * Runs the steps in STEPS order and keeps the index of the one on screen in step, which is saved
 * across recreation. proceedToNextStep moves step forward until it meets a step that is required
 * and cannot be skipped, shows that step in the onboarding_step container, and stops. When no such
 * step remains, onboardingIsFinished writes the finished flag to encrypted preferences and closes
 * the activity. isFinished reads that same flag.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allevan.android.goevent.goframework.GOBaseActivity
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.PermissionHelper
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.ContentStepFragment
import net.pelvevik.androidcolocator.onboarding.EmailOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.FacebookOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LiveNationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LocationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.PrivacyStepFragment
import net.pelvevik.androidcolocator.onboarding.SpotifyStepFragment
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * The onboarding the main screen starts on the app's first start: its steps one after the other,
 * each shown when it is required and cannot be skipped; after the last one it records that the
 * onboarding is done and closes, back to the main screen.
 */
class OnboardingActivity : GOBaseActivity(), OnboardingListener {

    /**
     * -1 means no step has been shown yet, so the first ++step lands on index 0.
     */
    private var step = -1

    override val onboardingContext: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_activity)
        // After recreation the fragment manager restores the step on screen itself, so only a
        // fresh start looks for the first step.
        step = savedInstanceState?.getInt(STEP) ?: -1
        if (savedInstanceState == null) {
            proceedToNextStep()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without this, a recreated activity would resume the search at -1 and show earlier steps
        // again.
        outState.putInt(STEP, step)
    }

    override fun proceedToNextStep() {
        // The pre-increment moves past the current step before testing. For example, from step 1
        // with steps 2 and 3 not needed, the loop reaches 4 and shows it; once the index reaches
        // STEPS.size, the onboarding finishes.
        while (++step < STEPS.size) {
            // Each factory builds a fresh fragment, so every check runs on a new instance. A
            // fragment that is not shown is simply discarded.
            val fragment = STEPS[step]()
            if (fragment.isStepRequired(this) && !fragment.canSkip(this)) {
                supportFragmentManager.beginTransaction().replace(R.id.onboarding_step, fragment).commit()
                return
            }
        }
        onboardingIsFinished()
    }

    override fun onboardingIsFinished() {
        // This uses the same store name and key that isFinished reads, so both must change
        // together.
        EncryptedSharedPreferences("goevent", this).putBoolean(PrefKeys.onboardingFinishedKey(), true)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are passed on to PermissionHelper after the base handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Facebook's sign-in answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are passed on to FacebookManager after the base handling.
        FacebookManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The key under which step is saved and restored.
         */
        private const val STEP = "onboarding_step"

        /** The steps, in order. */
        private val STEPS: List<() -> BaseOnboardingFragment> = listOf(
            { ContentStepFragment() },
            { LocationOnboardingFragment() },
            { PrivacyStepFragment() },
            { LiveNationOnboardingFragment() },
            { EmailOnboardingFragment() },
            { FacebookOnboardingFragment() },
            { SpotifyStepFragment() }
        )

        /** Whether the onboarding was gone through on this device. */
        @JvmStatic
        fun isFinished(context: Context) =
            EncryptedSharedPreferences("goevent", context).getBoolean(PrefKeys.onboardingFinishedKey(), false)
    }
}
