package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.Context
import android.widget.TextView
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ColorManager
import net.pelvevik.androidcolocator.audio.TrackAdapter

/**
 * The tracks of the Deezer player, their texts and play indicator in Deezer's black, as its light
 * ground needs; the current track is bold.
 */
class DeezerTrackAdapter(context: Context, list: List<GOAudioTrackItem>, playbackChecker: AudioPlaybackManager?) :
    TrackAdapter(context, list, playbackChecker) {
    /**
     * The play indicator uses the same colour key as the track texts.
     */
    override val indicatorTintKey: String = "black"

    override fun applyNormalStyle(view: TextView?) {
        view?.setTextColor(ColorManager.getInstance(context).getColor("black"))
    }

    /**
     * A selected track gets the same black text colour as the others.
     */
    override fun applySelectedStyle(view: TextView?) = applyNormalStyle(view)
}
