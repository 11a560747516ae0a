package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.Context
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import net.pelvevik.androidcolocator.audio.TrackAdapter

/** The tracks of the Deezer player, with the play indicator in Deezer's black. */
class DeezerTrackAdapter(context: Context, list: List<GOAudioTrackItem>, playbackChecker: AudioPlaybackManager?) :
    TrackAdapter(context, list, playbackChecker) {
    override val indicatorTintKey: String = "black"
}
