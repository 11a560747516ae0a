/*
 * Binds the library's full-screen player presenter to the given activity and playback manager and
 * changes only the provider it reports.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import net.pelvevik.androidcolocator.audio.AudioPlayerFullPresenter
import net.pelvevik.androidcolocator.audio.ProviderType

/** The full player of an Apple Music source. */
class AppleMusicPlayerPresenter(activity: FragmentActivity, playerManager: AudioPlaybackManager?) : AudioPlayerFullPresenter(activity, playerManager) {
    /**
     * Reports NoProvider, as the Qobuz, SoundCloud and Tidal presenters do.
     */
    override fun getProvider(): ProviderType = ProviderType.NoProvider
}
