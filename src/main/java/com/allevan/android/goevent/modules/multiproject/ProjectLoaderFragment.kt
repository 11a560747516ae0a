package com.allevan.android.goevent.modules.multiproject

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.manager.UpdateManager
import com.allevan.android.goevent.goframework.ota.OtaLoader

/**
 * Shown while the picked project loads: starts its data update and waits for the OTA broadcast
 * that says the project is done (its receiver then reloads the project and closes the screen).
 */
class ProjectLoaderFragment : Fragment() {

    /**
     * The receiver holds this fragment so it can act on it when the broadcast arrives.
     */
    private val otaReceiver = ProjectLoaderOtaBroadcastReceiver().also { it.fragment = this }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the load starts, so a broadcast sent as soon as loading finishes is
        // not missed. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(otaReceiver, IntentFilter(OtaLoader.ACTION_OTA))
        UpdateManager.getInstance(requireContext()).loadProject()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(otaReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context)
}
