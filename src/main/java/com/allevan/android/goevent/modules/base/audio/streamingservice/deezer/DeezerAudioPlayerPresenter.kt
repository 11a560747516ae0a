/*
 * Drives the full-screen audio player for Deezer content on top of AudioPlayerFullPresenter. It
 * supplies layouts, texts, icons and colors chosen by the player mode, and fills in the views the
 * base class builds. At construction it turns a Deezer session and an encrypted "status"
 * preference into three flags, and the ready flag then decides whether setupStreamingButton hides
 * the streaming-service button or turns its container into a link. The play button state and the
 * swap between loading and track info follow the playback manager through showLoading,
 * showPlayState and updatePlayState. Every view lookup goes through fullPlayerView, so it finds
 * nothing while that view is null.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.allevan.android.goevent.gcframework.util.ButtonStyler
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.android.goevent.modules.base.audio.AudioModule
import com.allevan.vancouverpride.R

import java.util.Locale

import net.pelvevik.androidcolocator.drawable.ButtonDrawable
import net.pelvevik.androidcolocator.audio.AudioPlayerFullPresenter
import net.pelvevik.androidcolocator.audio.PlayerMode
import net.pelvevik.androidcolocator.audio.ProviderType
import net.pelvevik.androidcolocator.audio.TrackAdapter
import net.pelvevik.androidcolocator.bindings.LinkHandler
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.UserSession
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * The base constructor receives the same activity and playback manager that the activity and
 * playerManager overrides later return from this class's own fields.
 */
class DeezerAudioPlayerPresenter : AudioPlayerFullPresenter {

    private val hostActivity: FragmentActivity

    private val audioModule: AudioModule?

    private val playerArguments: Bundle?

    private val audioPlayerManager: AudioPlaybackManager?

    private var serviceType: ProviderType

    private val noBlurColor: Int

    private var preferences: EncryptedSharedPreferences


    /**
     * True only when the Deezer session is valid and a "status" int is stored, since the default
     * -1 stands for no stored value; isStreamingDisabled returns this flag.
     */
    private var sessionActive: Boolean
    /**
     * Needs sessionActive plus a stored status other than 0.
     */
    private var connected: Boolean
    /**
     * Computed as sessionActive and connected; because connected already requires sessionActive,
     * it always equals connected.
     */
    private var ready: Boolean

    /**
     * Built once in the constructor and handed out by getStreamingClickListener, so every caller
     * gets this same instance.
     */
    private val clickListener: View.OnClickListener

    /**
     * Resolved again on each access. Playlist mode finds the tracklist button, and any other mode
     * finds the playlist button, matching the layout that streamingServiceLayout picks for the
     * same mode.
     */
    private val serviceButton: Button?
        get() = if (getPlayerMode() === PlayerMode.Playlist) {
            fullPlayerView?.findViewById(R.id.audioplayer_streaming_service_tracklist_button)
        } else {
            fullPlayerView?.findViewById(R.id.audioplayer_streaming_service_playlist_button)
        }




    constructor(activity: FragmentActivity, module: AudioModule?, arguments: Bundle?, playerManager: AudioPlaybackManager?) : super(activity, playerManager) {

        hostActivity = activity
        audioModule = module
        playerArguments = arguments
        audioPlayerManager = playerManager

        playerArguments?.getString("com.allevan.android.goevent.args.AUDIO_URL")

        playerArguments?.getParcelableArrayList<Parcelable>("com.allevan.android.goevent.args.DEEZER_TRACKS")

        serviceType = ProviderType.Deezer
        // noBlurColor stays -1 and is returned as the blur color.
        noBlurColor = -1

        this.preferences = EncryptedSharedPreferences(PrefKeys.deezerKey(), activity.applicationContext)
        val userSession = UserSession.from(activity)
        val deezerSession = userSession.deezerSession

        // This must run before the next two lines, because isStreamingDisabled() returns
        // sessionActive. Example: a valid session with status 1 makes all three flags true; status
        // 0 leaves sessionActive true but connected and ready false; no stored status makes all
        // three false.
        sessionActive = deezerSession.isSessionValid && preferences.getInt("status", -1) != -1
        connected = isStreamingDisabled() && preferences.getInt("status", -1) != 0
        ready = isStreamingDisabled() && connected


        // The audio module given to the constructor is passed on to the click listener.
        clickListener = StreamingClickListener(activity, audioModule)
    }

    override fun getProvider(): ProviderType = serviceType

    /**
     * Swaps the track-info area for the loading view and disables sharing until showPlayState or
     * updatePlayState reverses it.
     */
    override fun showLoading() {
        val button = this.fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)
        button?.state = AudioPlayerButton.State.Loading

        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.VISIBLE
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.GONE
        fullPlayerView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = false
    }

    override fun showPlayState() {
        val button = this.fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)
        button?.state = AudioPlayerButton.State.Play

        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        fullPlayerView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
    }

    /**
     * A playing manager puts the button into the Pause state, and a null or idle manager puts it
     * into Stop. Both branches then end like showPlayState: loading hidden, track info shown,
     * sharing enabled.
     */
    override fun updatePlayState() {
        val manager = playerManager
        if (manager != null && manager.isPlaying) {

            val button = this.fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)
            button?.state = AudioPlayerButton.State.Pause
        } else {

            val button = this.fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)
            button?.state = AudioPlayerButton.State.Stop
        }

        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        fullPlayerView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
    }

    /**
     * The constructor relies on this override returning sessionActive when it derives connected
     * and ready.
     */
    override fun isStreamingDisabled(): Boolean = sessionActive

    override val activity: FragmentActivity get() = this.hostActivity

    override val playerManager: AudioPlaybackManager? get() = this.audioPlayerManager

    override val blurColor: Int get() = this.noBlurColor

    /**
     * Radio mode gets the big current-track zone, and Playlist or any other mode gets the little
     * one.
     */
    override val currentZoneLayout: Int get() {
        return if (getPlayerMode() === PlayerMode.Radio) {
            R.layout.audioplayer_deezer_full_current_track_zone_big
        } else {
            R.layout.audioplayer_deezer_full_current_track_zone_little
        }
    }

    override val streamingServiceLayout: Int get() {

        return if (getPlayerMode() === PlayerMode.Playlist) {
            R.layout.audioplayer_deezer_tracklist_button
        } else {
            R.layout.audioplayer_deezer_playlist_button
        }
    }

    /**
     * Read from TextManager with text id 502345 on each access; setupStreamingButton shows it on
     * the service button.
     */
    override val streamingServiceText: String get() {

        val textManager = TextManager.getInstance(activity)
        return textManager.getString(502345)
    }

    override fun getStreamingClickListener(): View.OnClickListener = clickListener

    /**
     * Looks up the "deezer_header" named drawable through GOImageManager on every call.
     */
    override val streamingServiceIcon: Drawable? get() {
        var drawable: Drawable? = null
        if (activity != null) {
            val imageManager = GOImageManager.getInstance(activity)
            drawable = imageManager.getNamedDrawable("deezer_header")
        }
        return drawable
    }

    /**
     * In every case the button loses its background and stops taking clicks or focus. When ready
     * is true it is hidden, and otherwise its parent view takes the clicks.
     */
    override fun setupStreamingButton() {
        serviceButton?.let { ButtonStyler.setBackground(it, null) }
        serviceButton?.isClickable = false
        serviceButton?.isFocusable = false

        if (ready) {
            serviceButton?.visibility = View.GONE
            serviceButton?.text = null
        } else {
            serviceButton?.text = streamingServiceText
            // With no transformation method the text is shown exactly as stored, without a
            // transformation such as the all-caps one buttons often apply.
            serviceButton?.transformationMethod = null

            (serviceButton?.parent as View).isClickable = true
            (serviceButton?.parent as View).isFocusable = true

            (serviceButton?.parent as View).setOnClickListener {
                // A tap on the container opens the link text found under id 502346 through
                // LinkHandler.
                val linkHandler = LinkHandler()
                linkHandler.openLink(activity, TextManager.getInstance(activity).getString(502346))
            }

            // The black Deezer logo is set only if the logo view exists in the current layout.
            val logo = fullPlayerView?.findViewById<ImageView>(R.id.streaming_service_deezer_logo)
            logo?.let {
                val imageManager = GOImageManager.getInstance(logo.context)
                logo.setImageDrawable(imageManager.getNamedDrawable("deezer_logo_black"))
            }
        }
    }

    /**
     * Only Playlist mode recolors the track list; all modes style the play button and the loading
     * text.
     */
    override fun setupViews() {
        val textManager = TextManager.getInstance(activity)
        if (getPlayerMode() === PlayerMode.Playlist) {
            val artistAndTrackList: ListView? = fullPlayerView?.findViewById(android.R.id.list)
            ColorManager.getInstance(activity).applyTextColor(artistAndTrackList, "audioPlayer_artistAndTrack_text")
        }

        // The button's own click listener toggles play and pause on the player manager.
        val button = this.fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)
        button?.let {
            button.playDrawable = ButtonDrawable(button.context, "audioplayer_button_play", "black")
            button.pauseDrawable = ButtonDrawable(button.context, "audioplayer_button_pause", "black")
            button.stopDrawable = ButtonDrawable(button.context, "audioplayer_button_stop", "black")

            // The progress circle is colored only when the button provides one.
            val progressCircleView = button.progressCircle
            if (progressCircleView != null) {
                progressCircleView.backgroundPaintColor = ColorManager.getInstance(activity).getColor("black_33")
                progressCircleView.progressPaintColor = ColorManager.getInstance(activity).getColor("black")
            }

            button.setOnClickListener {
                playerManager?.apply { if (isPlaying()) pause() else play() }
            }
        }

        // The loading view gets text id 110 in the "black_33" color.
        fullPlayerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.text = textManager.getString(110)
        fullPlayerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(ColorManager.getInstance(activity).getColor("black_33"))
        // Sharing is hidden here, although showLoading, showPlayState and updatePlayState still
        // switch its enabled state.
        fullPlayerView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.visibility = View.GONE
    }

    /**
     * Each track list gets a DeezerTrackAdapter that shares this presenter's playback manager.
     */
    override fun createTrackAdapter(deezerTracks: List<GOAudioTrackItem>): TrackAdapter = DeezerTrackAdapter(activity, deezerTracks, playerManager)

    /**
     * The close button is set before super.createView builds the view, and hosts that are not a
     * GOBlurModalActivity skip that step.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        (activity as? GOBlurModalActivity)?.setCloseButton("audioplayer_arrow_close")


        return super.createView(inflater, container, savedInstanceState)
    }



    override fun showTrack(track: GOAudioTrackItem) {
        // The base class fills in the track first; the colors below then override whatever it
        // applied to the three text views.
        super.showTrack(track)

        fullPlayerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_title)?.setTextColor(ColorManager.getInstance(activity).getColor("black"))
        fullPlayerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle)?.setTextColor(ColorManager.getInstance(activity).getColor("black"))
        fullPlayerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle2)?.setTextColor(ColorManager.getInstance(activity).getColor("black"))

        // Only Radio mode with a non-null album name rewrites the service button text. Text id
        // 502301 serves as the format pattern with the album name as its argument, and Locale.US
        // keeps the formatting the same on every device locale.
        if (track.albumName != null && getPlayerMode() === PlayerMode.Radio) {
            val streamingServiceButton = this.serviceButton
            val textAlbum = String.format(Locale.US, TextManager.getInstance(activity).getString(502301), track.albumName)
            streamingServiceButton?.text = textAlbum
        }

    }

}
