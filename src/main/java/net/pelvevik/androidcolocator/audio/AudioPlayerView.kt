package net.pelvevik.androidcolocator.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem

/** The full player's view of one streaming service, driven by the audio screen. */
interface AudioPlayerView {
    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    fun getPlaylistListView(): ListView?
    fun getProvider(): ProviderType
    /**
     * Read and set by the audio screen: Playlist draws the track list, Radio a single stream.
     */
    fun getPlayerMode(): PlayerMode
    fun setPlayerMode(playerMode: PlayerMode)
    fun isStreamingDisabled(): Boolean
    /**
     * Builds the adapter for this service's track rows from the items given.
     */
    fun createTrackAdapter(items: List<GOAudioTrackItem>): TrackAdapter
    fun showTrack(item: GOAudioTrackItem)
    fun showLoading()
    fun showError(extras: Bundle)
    fun showReadyState()
    fun showPlayState()
    fun updatePlayState()
    fun setProgress(progress: Int)
    fun clearStreamingButton()

    /** Playback was (re)started after a sign-in; nothing to do for most services. */
    fun onPlaybackStarted() {}
}
