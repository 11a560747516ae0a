package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.GOBaseFragment

/**
 * An onboarding step: the screen that shows it, and whether the user may or must go through it.
 */
interface OnboardingHost {
    /**
     * The activity shows a step only while isStepRequired is true and canSkip is false. With the
     * defaults, every step is shown.
     */
    fun hostActivity(): FragmentActivity?
    fun hostFragment(): GOBaseFragment

    /** Whether the step can be left out (its purpose is already met). */
    fun canSkip(context: Context): Boolean = false

    /** Whether the step has to be shown. */
    fun isStepRequired(context: Context): Boolean = true
}
