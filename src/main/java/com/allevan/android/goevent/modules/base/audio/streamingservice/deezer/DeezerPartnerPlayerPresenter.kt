package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.os.Bundle
import com.allevan.android.goevent.modules.base.audio.AudioLoginListener
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import net.pelvevik.androidcolocator.audio.AudioPlayerFullPresenter
import net.pelvevik.androidcolocator.audio.ProviderType

/** The full player of the festival's partner playlist on Deezer, with the screen's [arguments]. */
class DeezerPartnerPlayerPresenter(activity: FragmentActivity, val loginListener: AudioLoginListener?, val arguments: Bundle?, playerManager: AudioPlaybackManager?) : AudioPlayerFullPresenter(activity, playerManager) {
    override fun getProvider(): ProviderType = ProviderType.Deezer
}
