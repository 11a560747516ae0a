package com.allevan.android.goevent.modules.base.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.audio.GOAudioService
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.PlayerState

/**
 * A screen that follows the audio service: while started it hears the service's reports and hands
 * them to [handlePlayerState], [onPlayerUpdate], [handleProgress] and [onTracksLoaded]; on start it
 * has the service load its source ([createIntent]) unless [interceptPlayback] holds it back.
 */
abstract class BaseAudioFragment : GOBaseFragment() {

    /**
     * Looked up again on every read, so it always uses the fragment's current context.
     */
    val audioManager: AudioPlaybackManager
        get() = AudioPlaybackManager.getInstance(context)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A report without extras reads as an empty bundle, so the getInt calls below fall
            // back to 0 or to their given default.
            val extras = intent.extras ?: Bundle.EMPTY
            when (intent.action) {
                GOAudioService.ACTION_TRACKS_LOADED -> onTracksLoaded(true, extras)
                GOAudioService.ACTION_STATE -> {
                    // State reports carry their own status and source id. A missing id reads as
                    // -1.
                    val state = PlayerState(extras.getInt(GOAudioService.EXTRA_STATUS), "", extras.getInt(GOAudioService.EXTRA_AUDIO_ID, -1), extras)
                    // The state is handled before the update hook runs.
                    handlePlayerState(state)
                    onPlayerUpdate(state)
                }
                GOAudioService.ACTION_PROGRESS -> {
                    // Progress reports carry no id or status, so both come from the playback
                    // manager. The id is -1 when nothing is current.
                    val id = audioManager.getCurrentItem()?.audioId ?: -1
                    handleProgress(PlayerState(audioManager.getPlaybackState(), "", id, extras))
                }
            }
        }
    }

    /** The intent that has the service load this screen's tracks; null to play the source as one item. */
    open fun createIntent(): Intent? = null

    /** Sends [createIntent] to the audio service. */
    fun createIntentAndStart() {
        val intent = createIntent() ?: return
        context?.startService(intent)
    }

    /** Whether the screen holds the loading back (a sign-in first, say); by default it does not. */
    open fun interceptPlayback(): Boolean = false

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter().apply {
            addAction(GOAudioService.ACTION_TRACKS_LOADED)
            addAction(GOAudioService.ACTION_STATE)
            addAction(GOAudioService.ACTION_PROGRESS)
        }
        // Registered before the load intent is sent, so the service's first reports already reach
        // the receiver.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, filter)
        if (!interceptPlayback()) {
            createIntentAndStart()
        }
    }

    override fun onStop() {
        // Pairs with the registration in onStart, so a stopped screen hears no reports.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        super.onStop()
    }

    open fun onPlayAction(isHandled: Boolean, extras: Bundle) {}

    open fun onPauseAction(isHandled: Boolean, extras: Bundle) {}

    open fun onTracksLoaded(isHandled: Boolean, extras: Bundle) {}

    abstract fun handlePlayerState(state: PlayerState)

    abstract fun handleProgress(state: PlayerState)

    abstract fun onPlayerUpdate(state: PlayerState)
}
