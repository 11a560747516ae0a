/*
 * Binds the library's full-screen player presenter to an activity and playback manager. It keeps
 * the given audio type as a public property and changes only the provider it reports.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz

import com.allevan.android.goevent.goframework.audio.AudioType
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import net.pelvevik.androidcolocator.audio.AudioPlayerFullPresenter
import net.pelvevik.androidcolocator.audio.ProviderType

/** The full player of a Qobuz source of [audioType]. */
class QobuzPlayerPresenter(val audioType: AudioType?, activity: FragmentActivity, playerManager: AudioPlaybackManager?) : AudioPlayerFullPresenter(activity, playerManager) {
    /**
     * Reports NoProvider, as the Apple Music, SoundCloud and Tidal presenters do.
     */
    override fun getProvider(): ProviderType = ProviderType.NoProvider
}
