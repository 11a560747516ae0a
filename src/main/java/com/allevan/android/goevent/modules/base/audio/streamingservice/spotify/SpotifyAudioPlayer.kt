package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.content.Context
import com.spotify.android.appremote.api.ConnectionParams
import com.spotify.android.appremote.api.Connector
import com.spotify.android.appremote.api.SpotifyAppRemote
import net.pelvevik.androidcolocator.callbacks.Callback2

/** The app's connection to the Spotify app (App Remote), through which Spotify sources play. */
class SpotifyAudioPlayer(private val context: Context) {

    /**
     * Set only when a connection succeeds and cleared by disconnect. While it is null, isConnected
     * is false.
     */
    private var remote: SpotifyAppRemote? = null

    val isConnected: Boolean
        get() = remote?.isConnected == true

    /** Connects to the Spotify app, signing in there if needed; one of the callbacks hears the outcome. */
    fun connect(onSuccess: Callback2<SpotifyAppRemote, Unit>, onFailure: Callback2<Throwable, Unit>?) {
        // showAuthView(true) lets the Spotify app show its sign-in when the user has not yet
        // authorised the app.
        val params = ConnectionParams.Builder(CLIENT_ID).setRedirectUri(REDIRECT_URI).showAuthView(true).build()
        SpotifyAppRemote.connect(context, params, object : Connector.ConnectionListener {
            override fun onConnected(remote: SpotifyAppRemote) {
                this@SpotifyAudioPlayer.remote = remote
                onSuccess.invoke(remote)
            }

            // A failure leaves remote as it was. Without a failure callback, the error is dropped.
            override fun onFailure(error: Throwable) {
                onFailure?.invoke(error)
            }
        })
    }

    fun disconnect() {
        SpotifyAppRemote.disconnect(remote)
        // Cleared right after disconnecting, so isConnected reads false at once.
        remote = null
    }

    private companion object {
        const val CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID"
        const val REDIRECT_URI = "vancouverpride://spotify-callback"
    }
}
