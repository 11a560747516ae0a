package net.pelvevik.androidcolocator.audioplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager

/** A small player view that follows the audio service: its track, state and progress. */
interface AudioPlayerListener {
    fun createView(inflater: LayoutInflater?, container: ViewGroup?): View?
    fun onProgress(progress: Int)
    /**
     * Unlike onReady, onLoading and onError, these two may receive a null manager.
     */
    fun onTrackChanged(audioManager: AudioPlaybackManager?)
    fun onStateChanged(audioManager: AudioPlaybackManager?)
    fun onReady(audioManager: AudioPlaybackManager)
    fun onLoading(audioManager: AudioPlaybackManager)
    fun onError(audioManager: AudioPlaybackManager)
    fun onDestroy()
}
