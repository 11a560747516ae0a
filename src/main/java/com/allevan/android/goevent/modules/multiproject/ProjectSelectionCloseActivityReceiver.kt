/*
 * Finishes the project selection fragment's activity on any broadcast it receives; fragment must
 * be assigned before then.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProjectSelectionCloseActivityReceiver : BroadcastReceiver() {
  lateinit var fragment: ProjectSelectionFragment

  override fun onReceive(context: Context, intent: Intent) {
    fragment.activity?.finish()
  }
}
