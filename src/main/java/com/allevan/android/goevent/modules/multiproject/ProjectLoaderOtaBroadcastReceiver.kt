/*
 * Closes the project loader screen once an OTA download reports the subproject as finished, first
 * broadcasting a project reload locally.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ProjectLoaderOtaBroadcastReceiver : BroadcastReceiver() {
  /**
   * Must be assigned before the receiver gets a broadcast, or the lateinit access throws.
   */
  lateinit var fragment: ProjectLoaderFragment

  override fun onReceive(context: Context, intent: Intent) {
    val otaFinished = intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED_SUBPROJECT", false)

    if (otaFinished) {
      LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_RELOAD"))
      fragment.activity?.finish()
    }
  }
}
