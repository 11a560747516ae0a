/*
 * On a project reload broadcast, shows onboarding if it was never completed, then finishes the
 * selection activity.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.bindings.PrefKeys

class ProjectSelectionProjectReloadReceiver : BroadcastReceiver() {
  lateinit var fragment: ProjectSelectionFragment

  override fun onReceive(context: Context, intent: Intent) {
    val prefs = EncryptedSharedPreferences("goevent", context)

    // A missing flag counts as not finished, so onboarding is shown; the activity finishes in
    // either case.
    if (!prefs.getBoolean(PrefKeys.onboardingFinishedKey(), false)) {
      fragment.showOnboarding()
    }

    fragment.activity?.finish()
  }
}
