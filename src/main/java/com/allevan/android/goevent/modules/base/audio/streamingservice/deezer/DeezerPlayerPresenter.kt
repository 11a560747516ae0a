package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import com.allevan.android.goevent.modules.base.audio.AudioLoginListener
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import net.pelvevik.androidcolocator.audio.AudioPlayerFullPresenter
import net.pelvevik.androidcolocator.audio.ProviderType

/** The full player of a Deezer source; [loginListener] hears how the Deezer sign-in ends. */
class DeezerPlayerPresenter(activity: FragmentActivity, val loginListener: AudioLoginListener?, playerManager: AudioPlaybackManager?) : AudioPlayerFullPresenter(activity, playerManager) {
    override fun getProvider(): ProviderType = ProviderType.Deezer
}
