/*
 * Binds the library's full-screen player presenter to an activity and playback manager and changes
 * only the provider it reports.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import net.pelvevik.androidcolocator.audio.AudioPlayerFullPresenter
import net.pelvevik.androidcolocator.audio.ProviderType

/** The full player of the festival's partner playlist on Spotify. */
class SpotifyPartnerPlayerPresenter(activity: FragmentActivity, playerManager: AudioPlaybackManager?) : AudioPlayerFullPresenter(activity, playerManager) {
    /**
     * Reports ProviderType.Spotify, the same value SpotifyPlayerPresenter returns.
     */
    override fun getProvider(): ProviderType = ProviderType.Spotify
}
