package com.allevan.android.goevent.modules.base.audio

import android.content.Context
import android.content.Intent
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioService
import com.deezer.sdk.model.Track

/** Builds the intent that has the audio service load the tracks of a source. */
object AudioIntentBuilder {

    /**
     * The load intent of the festival playlist or Deezer playlist at [url]; null for sources the app
     * plays as one item (streams) or whose tracks come from elsewhere.
     */
    @JvmStatic
    fun build(context: Context?, type: AudioType?, url: String?, deezerTracks: ArrayList<Track>?): Intent? {
        // Only playlist and Deezer sources load through the service. A missing context or an empty
        // url also gives null, so the caller starts nothing.
        if (context == null || (type != AudioType.AudioTypePlaylist && type != AudioType.AudioTypeDeezer) || url.isNullOrEmpty()) {
            return null
        }
        return Intent(context, GOAudioService::class.java)
            .setAction(GOAudioService.ACTION_LOAD)
            .putExtra(GOAudioService.EXTRA_AUDIO_URL, url)
    }
}
