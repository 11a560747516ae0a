/*
 * Builds the full-screen audio player: createView inflates a skeleton layout, fills its ViewStubs
 * with layouts picked by overridable properties, then styles the result through the color, text
 * and image managers. Later state callbacks toggle visibility and button state on views looked up
 * again in fullPlayerView, so none of them has any effect before createView has run. The player
 * mode must be set before createView, because it picks the current-track layout and decides
 * whether the track list is inflated. Play and share taps go to playerManager, and with a null
 * manager they do nothing.
 */
package net.pelvevik.androidcolocator.audio

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.util.ButtonStyler
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.share.ShareContentBuilder
import net.pelvevik.androidcolocator.drawable.ButtonDrawable

/**
 * Default presenter for AudioPlayerView; subclasses change layouts, streaming text, icon and click
 * handling by overriding the open members and hooks.
 */
open class AudioPlayerFullPresenter(open val activity: FragmentActivity, open val playerManager: AudioPlaybackManager?) : AudioPlayerView {
    /**
     * These four views are set only by createView and stay null until then, which turns every
     * later lookup into a no-op.
     */
    open var currentTrackZone: View? = null
    open var tracksZone: View? = null
    open var errorView: View? = null
    open var fullPlayerView: View? = null
    /**
     * Null by default, so the streaming button gets no label or icon unless a subclass overrides
     * these.
     */
    open val streamingServiceText: String? = null
    open val streamingServiceIcon: Drawable? = null
    /**
     * Never reassigned in this class, so getProvider returns NoProvider unless overridden; it
     * feeds the play button description and share analytics.
     */
    private var provider = ProviderType.NoProvider
    private var playerMode = PlayerMode.Playlist
    /**
     * Never cleared here, so setupStreamingButton takes the disabled branch unless
     * isStreamingDisabled is overridden.
     */
    private var streamingServiceDisabled = true

    /**
     * Applied only when the hosting activity is a GOBlurModalActivity; other activities ignore it.
     */
    open val blurColor = Color.BLACK
    open val streamingServiceLayout: Int
        get() = R.layout.audioplayer_streaming_service_button
    open val tracksLayout: Int
        get() = R.layout.audioplayer_tracks_zone
    open val errorLayout: Int
        get() = R.layout.audioplayer_full_error
    /**
     * Radio mode gets the big layout and every other mode the little one; showTrack compares
     * against the big id to pick the default cover key, so overriding this also changes the
     * placeholder.
     */
    open val currentZoneLayout: Int
        get() = if (getPlayerMode() === PlayerMode.Radio) R.layout.audioplayer_full_current_track_zone_big
        else R.layout.audioplayer_deezer_full_current_track_zone_little

    override fun getPlayerMode(): PlayerMode {
        return playerMode
    }

    override fun setPlayerMode(playerMode: PlayerMode) {
        this.playerMode = playerMode
    }

    /**
     * Only Playlist mode inflates the track list, so any other mode returns null.
     */
    override fun getPlaylistListView(): ListView? {
        if (getPlayerMode() === PlayerMode.Playlist)
            return fullPlayerView?.findViewById<ListView>(android.R.id.list)
        return null
    }

    override fun getProvider(): ProviderType {
        return provider
    }

    override fun isStreamingDisabled(): Boolean {
        return streamingServiceDisabled
    }

    open fun getStreamingClickListener(): View.OnClickListener? {
        return null
    }

    /**
     * Order matters: stubs are inflated first, then setupViews and setupStreamingButton style
     * views that only exist after inflation.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val modalActivity = activity as? GOBlurModalActivity
        modalActivity?.setBlurColor(blurColor)

        // attachToRoot is false, so the caller attaches the returned view to the container.
        fullPlayerView = inflater.inflate(R.layout.audioplayer_skeleton, container, false)

        val currentTrackZoneLayout = currentZoneLayout
        // The default getter always returns a real layout id; a subclass returning zero or less
        // makes createView throw.
        if (currentTrackZoneLayout <= 0) throw IllegalArgumentException("Your fragment need to have a currentZoneLayout!!!")

        // ViewStub.inflate replaces the stub and returns the new view, which is why the result is
        // kept rather than the stub; if the stub is absent the zone stays null.
        currentTrackZone = fullPlayerView?.findViewById<ViewStub>(R.id.audioplayer_current_track_zone)?.run {
            layoutResource = currentTrackZoneLayout
            inflate()
        }

        if (getPlayerMode() === PlayerMode.Playlist) {
            val tracksZoneLayout = tracksLayout
            if (tracksZoneLayout > 0) {
                // Unlike the lookup above, this uses a plain cast, so whenever tracksLayout is
                // positive the skeleton must contain this stub.
                tracksZone = (fullPlayerView?.findViewById<View>(R.id.audioplayer_tracks_zone) as ViewStub).run {
                    layoutResource = tracksZoneLayout
                    inflate()
                }
            }
        }

        // Copied to a local so the overridable getter is read once; returning zero or less skips
        // the zone and the setStreamingServiceView hook.
        val streamingServiceLayout = streamingServiceLayout
        if (streamingServiceLayout > 0) {
            val streamingServiceView = (fullPlayerView?.findViewById<View>(R.id.audioplayer_streaming_service_zone) as ViewStub).run {
                layoutResource = streamingServiceLayout
                inflate()
            }
            setStreamingServiceView(streamingServiceView)
        }

        val errorLayout = errorLayout
        if (errorLayout > 0) {
            errorView = (fullPlayerView?.findViewById<View>(R.id.audioplayer_error) as ViewStub).run {
                layoutResource = errorLayout
                inflate()
            }
            // The error zone starts hidden; showError shows it and showReadyState hides it again.
            errorView?.visibility = View.GONE
        }

        setupViews()
        setupStreamingButton()
        return fullPlayerView
    }

    open fun setupViews() {
        val textManager = TextManager.getInstance(activity)

        if (getPlayerMode() === PlayerMode.Playlist)
            // The list exists only in Playlist mode, hence the same mode check as in createView.
            ColorManager.getInstance(activity).applyTextColor(fullPlayerView?.findViewById<ListView>(android.R.id.list), "audioPlayer_artistAndTrack_text")

        fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.run {
            playDrawable = ButtonDrawable(activity, "audioplayer_button_play", "white")
            pauseDrawable = ButtonDrawable(activity, "audioplayer_button_pause", "white")
            stopDrawable = ButtonDrawable(activity, "audioplayer_button_stop", "white")

            progressCircle?.run {
                backgroundPaintColor = ColorManager.getInstance(activity).getColor("audioPlayerWidgetFull_radialCounter_totalTime")
                progressPaintColor = ColorManager.getInstance(activity).getColor("audioPlayerWidgetFull_radialCounter_elapsedTime")
            }

            // Built from the enum name, e.g. "NoProvider_play_button" with the default provider.
            contentDescription = "${getProvider().name}_play_button"

            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Toggles: a playing manager is paused, otherwise play is requested.
                    playerManager?.apply { if (isPlaying()) pause() else play() }
                }
            })
        }

        fullPlayerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.text = textManager.getString(110)
        fullPlayerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(ColorManager.getInstance(activity).getColor("audioPlayerFull_trackInfo_text"))

        fullPlayerView?.findViewById<AppCompatButton>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.let {
            it.setTextColor(ColorManager.getInstance(activity).getColor("audioPlayerFull_trackInfo_text"))

            // Chosen once here and captured by the click listener below, so it reflects the mode
            // at setup time.
            val shareText = if (getPlayerMode() === PlayerMode.Radio)
                textManager.getString(101102)
            else
                textManager.getString(101101)
            it.text = shareText

            val shareIcon = GOImageManager.getInstance(it.context).createColorDrawable("deezer_share", "white_33", "white", "white_33", PorterDuff.Mode.SRC_ATOP)
            it.setCompoundDrawablesWithIntrinsicBounds(shareIcon, null, null, null)

            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This it is the current track, shadowing the button; with no manager or no
                    // current item the tap does nothing.
                    playerManager?.currentItem?.let {
                        // The share title joins artist and track, e.g. "Artist - Song", and the
                        // chosen share label is passed along.
                        ShareContentBuilder(2, it.trackId, it.artistName + " - " + it.trackName, it.artistName ?: "", "", shareText)
                            .createShareAction(activity, activity).show(activity)

                        val trackStats = Bundle().apply {
                            putString("event_service", "facebook")
                            putString("event_type", if (it.isRadio) "share_radio" else "share_track")
                            putString("event_identifier", getProvider().name)
                        }
                        // The event is named after the track's own provider, not the presenter's
                        // provider.
                        GOAnalyticsManager.from(activity).trackEvent(ViewMetric.create(name = it.provider.name, id = it.trackId.toString(), content = it.artistName + " - " + it.trackName, service = "facebook"))
                    }
                }

            })
            // Enabled at setup; showLoading disables it and showPlayState or updatePlayState
            // re-enables it.
            it.isEnabled = true
        }
    }

    /**
     * Empty hook called by createView with the freshly inflated streaming view.
     */
    open fun setStreamingServiceView(streamingServiceView: View) {}

    /**
     * Text color and icon are applied in both branches; only clickability, background, label and
     * listener depend on isStreamingDisabled.
     */
    open fun setupStreamingButton() {
        val button = fullPlayerView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
        button?.setTextColor(ColorManager.getInstance(activity).getColor("audioPlayer_artistAndTrack_text", "audioPlayer_artistAndTrack_text_selected", "audioPlayer_artistAndTrack_text_selected"))
        button?.setCompoundDrawablesWithIntrinsicBounds(streamingServiceIcon, null, null, null)

        // Disabled leaves the icon visible but removes the background, label and any way to click
        // or focus it.
        if (isStreamingDisabled()) {
            button?.isClickable = false
            button?.isFocusable = false
            button?.let { ButtonStyler.setBackground(it, null) }
            button?.text = null
        } else {
            val buttonBackground = ColorManager.getInstance(activity).getDrawable("audioPlayerFull_streamingService_buttonBackground_normal",
                "audioPlayerFull_streamingService_buttonBackground_pressed", "audioPlayerFull_streamingService_buttonBackground_selected", null, 0)
            button?.let { ButtonStyler.setBackground(it, buttonBackground) }
            button?.text = streamingServiceText
            // With the default null listener nothing is registered to react to taps.
            button?.setOnClickListener(getStreamingClickListener())
        }
    }

    /**
     * Each adapter gets the same playerManager as this presenter.
     */
    override fun createTrackAdapter(items: List<GOAudioTrackItem>): TrackAdapter {
        return TrackAdapter(activity, items, playerManager)
    }

    /**
     * The three text fields share one color looked up once from the color manager.
     */
    override fun showTrack(item: GOAudioTrackItem) {
        fullPlayerView?.apply {
            with(ColorManager.getInstance(activity)) {
                val trackInfoTextColor = getColor("audioPlayerFull_trackInfo_text")

                setTextAndColor(R.id.audioplayer_current_track_zone_title, item.trackName, trackInfoTextColor)
                setTextAndColor(R.id.audioplayer_current_track_zone_subtitle, item.artistName, trackInfoTextColor)
                setTextAndColor(R.id.audioplayer_current_track_zone_subtitle2, item.trackDuration, trackInfoTextColor)
            }
        }

        // The same key serves as both placeholders passed to loadWithPlaceholders.
        val defaultCoverImageKey = if (currentZoneLayout == R.layout.audioplayer_full_current_track_zone_big) "audioplayerwidget_artistpicture_defaultbig" else "audioplayerwidget_artistpicture_defaultsmall"
        fullPlayerView?.let {
            GOImageManager.getInstance(it.context).loadWithPlaceholders(item.imageURL, it.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image), defaultCoverImageKey, defaultCoverImageKey)
        }
    }

    /**
     * Null-safe on the lookup, so an id missing from the inflated layout is silently skipped.
     */
    private fun View.setTextAndColor(viewId: Int, text: String, color: Int) {
        findViewById<TextView>(viewId).apply {
            this?.text = text
            this?.setTextColor(color)
        }
    }

    /**
     * Loading state: the button shows Loading, the loading text replaces the track info and
     * sharing is disabled.
     */
    override fun showLoading() {
        fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.State.Loading
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.VISIBLE
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.GONE
        fullPlayerView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = false
    }

    /**
     * Hides the player zones and shows the error zone; a key missing from extras leaves that text
     * view with null text.
     */
    override fun showError(extras: Bundle) {
        currentTrackZone?.visibility = View.GONE
        tracksZone?.visibility = View.GONE
        errorView?.findViewById<TextView>(R.id.audioplayer_modal_error_title)?.apply {
            text = extras.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE")
            setTextColor(ColorManager.getInstance(activity).getColor("audioPlayerFull_trackInfo_text"))
        }
        errorView?.findViewById<TextView>(R.id.audioplayer_modal_error_subtitle)?.apply {
            text = extras.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE")
            setTextColor(ColorManager.getInstance(activity).getColor("audioPlayerFull_trackInfo_text"))
        }
        errorView?.visibility = View.VISIBLE
    }

    /**
     * Reverses showError; zones that were never inflated stay null and are skipped.
     */
    override fun showReadyState() {
        errorView?.visibility = View.GONE
        currentTrackZone?.visibility = View.VISIBLE
        tracksZone?.visibility = View.VISIBLE
    }

    /**
     * Sets the Play button state and restores track info and sharing, undoing showLoading.
     */
    override fun showPlayState() {
        fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.State.Play
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        fullPlayerView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
    }

    /**
     * Reads the manager live: playing maps to Pause and anything else, including a null manager,
     * to Stop; the rest matches showPlayState.
     */
    override fun updatePlayState() {
        if (playerManager?.isPlaying() == true)
            fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.State.Pause
        else
            fullPlayerView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.State.Stop
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        fullPlayerView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        fullPlayerView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
    }

    /**
     * The value is forwarded unchanged to the button; any range check is left to
     * AudioPlayerButton.
     */
    override fun setProgress(progress: Int) {
        fullPlayerView?.apply {
            findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.progress = progress
        }
    }

    /**
     * Same reset as the disabled branch of setupStreamingButton, but the icon and text color set
     * earlier are left in place.
     */
    override fun clearStreamingButton() {
        val button = fullPlayerView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
        button?.isClickable = false
        button?.isFocusable = false
        button?.let { ButtonStyler.setBackground(it, null) }
        button?.text = null
    }
}
