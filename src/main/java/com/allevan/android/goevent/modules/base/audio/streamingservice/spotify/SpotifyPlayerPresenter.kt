package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import net.pelvevik.androidcolocator.audio.AudioPlayerFullPresenter
import net.pelvevik.androidcolocator.audio.ProviderType

/** The full player of a Spotify source (album, playlist, artist), played through the Spotify app. */
class SpotifyPlayerPresenter(activity: FragmentActivity, playerManager: AudioPlaybackManager?) : AudioPlayerFullPresenter(activity, playerManager) {
    /**
     * One of only two presenters that report Spotify. The partner playlist presenter is the other.
     */
    override fun getProvider(): ProviderType = ProviderType.Spotify
}
