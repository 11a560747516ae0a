/*
 * Shows and controls playback of one audio source, a single URL or a playlist from a streaming
 * service, by picking one presenter per service and passing audio-manager callbacks on to it.
 * onCreate reads the arguments into audioUrl, audioId and audioType; when playback is already
 * running, extras from the playback manager are merged in first. onCreateView builds the presenter
 * and its view. onStart starts direct playback if needed and then replays the latest state.
 * onTracksLoaded, handlePlayerState and handleProgress act only on states whose audioId matches
 * this fragment. For Spotify playlists, interceptPlayback can route through a token refresh or a
 * connect flow, and these resume through beginPlayback.
 */
package net.pelvevik.androidcolocator.audio

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.deezer.sdk.model.Track
import com.allevan.android.goevent.gcframework.util.AlertHelper
import com.allevan.android.goevent.goframework.audio.AudioServiceName
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioService
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.AudioIntentBuilder
import com.allevan.android.goevent.modules.base.audio.AudioModule
import com.allevan.android.goevent.modules.base.audio.BaseAudioFragment
import com.allevan.android.goevent.modules.base.audio.player.PlayerState
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicPlayerPresenter
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerAudioPlayerPresenter
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzPlayerPresenter
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudPlayerPresenter
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyPartnerPlayerPresenter
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyPlayerPresenter
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalPlayerPresenter
import com.spotify.android.appremote.api.SpotifyAppRemote
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.bindings.AudioSourceTypes
import net.pelvevik.androidcolocator.bindings.AudioSourceTypes.StreamingService
import net.pelvevik.androidcolocator.spotify.SpotifyHelper
import net.pelvevik.androidcolocator.spotify.SpotifyTokens

class AudioFragment : BaseAudioFragment(), AudioModule {

    companion object

    /**
     * Set from the arguments in onCreate; audioId is derived from it with
     * AudioServiceName.fromUrl, and comparing against audioId is how incoming player states are
     * matched to this fragment.
     */
    private var audioUrl: String? = null
    private var audioId: Int = 0
    private var audioType: AudioType? = null
    private var deezerTracks: ArrayList<Track>? = null
    /**
     * Filled by onTracksLoaded from the service result; while it is null or empty and an intent
     * can be built, state and progress updates are ignored.
     */
    private var trackItems: ArrayList<GOAudioTrackItem>? = null
    private var listAdapter: TrackAdapter? = null
    /**
     * Chosen in createProvider; it stays null when there is no activity or the audio type maps to
     * no streaming service, so every use goes through a null-safe call.
     */
    private var provider: AudioPlayerView? = null
    /**
     * Read once from the arguments; when true, interceptPlayback skips the Spotify token and login
     * path.
     */
    private var isPlaying: Boolean = false
    /**
     * Saved in onSaveInstanceState under "didPresentSpotifyLogin" and restored in onCreate, so the
     * connect flow is offered once even across recreation.
     */
    private var loginPresented: Boolean = false
    /**
     * Set by beginPlayback so that the next onTracksLoaded restarts the list at track 0 even when
     * the current item already has this audioId; cleared there after use.
     */
    private var reloadPending: Boolean = false
    /**
     * Callbacks from onComplete and onError are posted through this handler instead of running on
     * the caller's thread.
     */
    private val mainHandler = Handler()

    /**
     * Only four services have a metric name; every other value, including plain Spotify and Deezer
     * or null, gives "unknown".
     */
    fun providerNameFor(streamingService: StreamingService?): String = when (streamingService) {
        StreamingService.DeezerPartner -> ViewMetric.TrackEvents.ProviderName.DEEEZER.providerName
        StreamingService.SpotifyPartner -> ViewMetric.TrackEvents.ProviderName.SPOTIFY.providerName
        StreamingService.AppleMusic -> ViewMetric.TrackEvents.ProviderName.APPLE.providerName
        StreamingService.Soundcloud -> ViewMetric.TrackEvents.ProviderName.SOUNDCLOUD.providerName
        else -> "unknown"
    }

    /**
     * A non-null result is what canCreateIntent means by "intent-based playback"; it skips the
     * direct playItem in onStart and gates state updates until tracks arrive.
     */
    override fun createIntent(): Intent? {
        return AudioIntentBuilder.build(context, audioType, audioUrl, deezerTracks)
    }

    /**
     * The extras merge has to come before the URL and track reads, so that when already playing,
     * values from the playback manager take over from the fragment's own arguments; super.onCreate
     * runs only after every field is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        loginPresented = savedInstanceState?.getBoolean("didPresentSpotifyLogin", false) ?: false
        isPlaying = arguments?.getBoolean("com.allevan.android.goevent.args.PLAYING", false) ?: false

        if (isPlaying) {
            val extras: Bundle? = AudioPlaybackManager.getExtras()
            if (extras != null) {
                arguments?.putAll(extras)
            }
        }

        audioUrl = arguments?.getString("com.allevan.android.goevent.args.AUDIO_URL")
        deezerTracks = arguments?.getParcelableArrayList("com.allevan.android.goevent.args.DEEZER_TRACKS")

        audioId = AudioServiceName.fromUrl(audioUrl)
        // The audio type argument must be present; a missing value makes this non-null cast throw.
        audioType = arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With neither a type nor a URL there is nothing to play, so the host activity is closed
        // and no view is created.
        if (audioType == null && audioUrl == null) {
            activity?.finish()
            return null
        }

        createProvider()

        var view: View? = null

        provider?.let {
            view = it.createView(inflater, container, savedInstanceState)
        }

        // One detector sees the whole gesture; onDown returns true so that it gets the rest of it.
        val flingDetector = GestureDetector(activity, FlingListener())
        view?.setOnTouchListener { _, event ->
            flingDetector.onTouchEvent(event)
        }

        provider?.getPlaylistListView()?.let {
            // Spotify artist or user playlists, and users without premium, get a list that ignores
            // taps; otherwise a tap plays the loaded trackItems starting at the tapped position.
            if (audioType == AudioType.AudioTypeSpotify && (SpotifyHelper.isArtistOrUserPlaylistUri(audioUrl)
                            || !SpotifyHelper.isPremium(context))) {
                it.isClickable = false
            } else {
                it.onItemClickListener =
                    AdapterView.OnItemClickListener { _, _, position, _ -> audioManager.playList(trackItems, position, arguments) }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a Spotify presenter in playlist mode with a URL reaches this branch. If Spotify is
        // not installed, text ids 106330/106331 are shown; if it is installed and streaming is not
        // disabled, 106303/106304 are shown; if streaming is disabled, an empty bundle is still
        // passed to showError.
        if (!audioUrl.isNullOrEmpty() && provider?.getProvider() == ProviderType.Spotify
                && provider?.getPlayerMode() == PlayerMode.Playlist) {
            val error = Bundle()
            if (!SpotifyAppRemote.isSpotifyInstalled(context)) {
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", TextManager.getInstance(activity)
                        .getString(106330))
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", TextManager.getInstance(activity)
                        .getString(106331))
            } else if (provider?.isStreamingDisabled() != true) {
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", TextManager.getInstance(activity)
                        .getString(106303))
                error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", TextManager.getInstance(activity)
                        .getString(106304))
            }
            provider?.showError(error)
        }
    }

    override fun onStart() {
        super.onStart()

        // -1 stands for "nothing loaded in the audio manager", so it never equals a real audioId.
        val currentAudioId: Int
        val item = audioManager.getCurrentItem()
        if (item == null) {
            currentAudioId = -1
        } else {
            currentAudioId = item.audioId
        }

        // Direct playback starts only when another item (or none) is current and no intent can be
        // built; the URL serves both as the item source and as its stream URL.
        if (currentAudioId != audioId && !canCreateIntent()) {
            val trackItem = GOAudioTrackItem(audioType, audioUrl)
            trackItem.setStreamUrl(audioUrl)

            audioManager.playItem(trackItem, arguments)
        }

        // Show most recent state
        val playbackState = audioManager.getPlaybackState()
        // The state carries the current item's id, not this fragment's, so if another track is
        // current, handlePlayerState falls into its loading branch; for example, audioId 5 with
        // current item 7 shows loading.
        val playerState = PlayerState(playbackState, "", currentAudioId, Bundle.EMPTY)
        handlePlayerState(playerState)
        onPlayerUpdate(playerState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("didPresentSpotifyLogin", loginPresented)
    }

    /**
     * Two names are involved: an analytics event is tracked with the service's toString() name,
     * while the returned metric uses the mapped provider name, and for unmapped services that name
     * is "unknown".
     */
    override fun getViewMetric(): ViewMetric {
        val audioType = arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType
        val streamingService = AudioSourceTypes.fromType(audioType)

        activity?.let {
            GOAnalyticsManager.from(it).trackEventForActivity(ViewMetric.TrackEvents.getTrackEvent(streamingService.toString()), it)
        }
        return ViewMetric.TrackEvents.getTrackEvent(providerNameFor(streamingService))
    }

    override fun onComplete(bundle: Bundle) {
        mainHandler.post { beginPlayback() }
    }

    override fun onError() {
        mainHandler.post { context?.let { AlertHelper.show(it, TextManager.getInstance(it)
                .getString(50701),"ERROR_DEFAULT") } }
    }

    override fun onCancel() {
        // no-op
    }

    /**
     * The type is read again from the arguments rather than from the field. Both Deezer variants
     * share one presenter class, which also receives this fragment as a callback. setPlayerMode
     * applies to whatever provider is set, including one kept from an earlier call if no new one
     * was made.
     */
    private fun createProvider() {
        val audioType = arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType
        val streamingService = AudioSourceTypes.fromType(audioType)
        val activity = activity

        if (activity != null && streamingService != null) {
            val manager = audioManager

            when (streamingService) {
                StreamingService.AppleMusic -> provider =
                        AppleMusicPlayerPresenter(activity, manager)
                StreamingService.Spotify -> provider =
                        SpotifyPlayerPresenter(activity, manager)
                StreamingService.SpotifyPartner -> provider =
                        SpotifyPartnerPlayerPresenter(activity, manager)
                StreamingService.Deezer -> provider =
                        DeezerAudioPlayerPresenter(activity, this, arguments, manager)
                StreamingService.DeezerPartner -> provider =
                        DeezerAudioPlayerPresenter(activity, this, arguments, manager)
                StreamingService.Soundcloud -> provider =
                        SoundcloudPlayerPresenter(audioType, activity, manager)
                StreamingService.Qobuz -> provider =
                        QobuzPlayerPresenter(audioType, activity, manager)
                StreamingService.Tidal -> provider =
                        TidalPlayerPresenter(activity, manager)
                StreamingService.Direct -> provider = AudioPlayerFullPresenter(activity, manager)
            }
        }

        provider?.setPlayerMode(audioType.getPlayerMode())
    }

    /**
     * The order matters here: show loading, hide the player, mark a reload so the next track load
     * restarts at index 0, start the intent, and only then tell the presenter that playback
     * started.
     */
    private fun beginPlayback() {
        onPlayAction(true, Bundle.EMPTY)
        audioManager.hidePlayer(activity)
        reloadPending = true
        createIntentAndStart()
        provider?.onPlaybackStarted()
    }

    private fun canCreateIntent(): Boolean {
        return createIntent() != null
    }

    /**
     * The Spotify path applies only to playlist URLs when no login was offered yet, the user token
     * is invalid and nothing is already playing; it starts a refresh or a connect and returns
     * false. Once loginPresented is set, the result is false from then on; otherwise it is the
     * base class's answer.
     */
    override fun interceptPlayback(): Boolean {
        val context = context

        if (context != null
                && SpotifyHelper.isPlaylistUri(audioUrl)
                && !loginPresented
                && !SpotifyTokens.isUserTokenValid(context)
                && !isPlaying) {

            if (SpotifyTokens.isRefreshDue(context)) {
                // A failed refresh falls back to an interactive connect; either success path calls
                // beginPlayback.
                SpotifyTokens.requestAccessToken(context, object : SpotifyHelper.SpotifyCallback {
                    override fun onSuccess() {
                        restartPlayback()
                    }

                    override fun onFailure() {
                        activity?.let {
                            SpotifyHelper.connect(it, { restartPlayback() }, { reportError() })
                        }
                    }
                })
            } else if (!loginPresented) {
                activity?.let {
                    SpotifyHelper.connect(it,
                            { restartPlayback() },
                            {provider?.let { provider -> if(provider.isStreamingDisabled()) reportError() }
                            })
                }
                loginPresented = true
            }

            return false
        }
        if (context == null) {
            return super.interceptPlayback()
        }
        return !loginPresented && super.interceptPlayback()
    }

    private fun restartPlayback() {
        beginPlayback()
    }

    private fun reportError() {
        onError()
    }

    override fun onPlayerUpdate(state: PlayerState) {
        listAdapter?.notifyDataSetChanged()
    }

    override fun onPlayAction(isHandled: Boolean, extras: Bundle) {
        super.onPlayAction(isHandled, extras)

        if (isHandled) {
            provider?.showLoading()
        }
    }

    /**
     * A handled pause is treated as a stop: its extras are shown as an error state and the player
     * is hidden.
     */
    override fun onPauseAction(isHandled: Boolean,  extras: Bundle) {
        super.onPauseAction(isHandled, extras)

        if (isHandled && activity != null) {
            applyBundle(extras)
        }
    }

    override fun onTracksLoaded(isHandled: Boolean, extras: Bundle) {
        super.onTracksLoaded(isHandled, extras)

        if (isHandled && activity != null) {
            // Only results carrying the service result key are processed; the adapter is rebuilt
            // from the new list each time and attached to the presenter's list view.
            if (extras.containsKey("com.allevan.android.goevent.service.RESULT")) {
                trackItems = extras.getParcelableArrayList<GOAudioTrackItem>("com.allevan.android.goevent.service.RESULT")
                listAdapter = trackItems?.let { provider?.createTrackAdapter(it) }

                var listView: ListView? = null
                provider?.getPlaylistListView()?.let {
                    listView = it
                }

                listView?.adapter = listAdapter

                // An empty or missing track list shows the empty error state and hides the player
                // instead of a ready state.
                if (trackItems == null || (trackItems?.isEmpty() == true)) {
                    applyBundle(Bundle.EMPTY)
                } else {
                    provider?.showReadyState()

                    val item = audioManager.getCurrentItem()
                    val trackId = item?.audioId ?: -1

                    val playbackState = audioManager.getPlaybackState()
                    // The list restarts at index 0 when another item is current or a reload is
                    // pending. For example, after beginPlayback sets reloadPending, a matching
                    // trackId still replays from 0 once, and then the flag is cleared.
                    if (trackId != audioId || reloadPending) {
                        audioManager.playList(trackItems, 0, arguments)
                        reloadPending = false
                    }

                    val state = PlayerState(playbackState, "", trackId, Bundle.EMPTY)
                    handlePlayerState(state)
                    onPlayerUpdate(state)

                    // The list scrolls to the manager's current position, so it matches what is
                    // actually playing.
                    val selection = audioManager.getPosition()
                    listView?.setSelection(selection)
                }
            }
        }
    }

    /**
     * Nothing happens without an activity. States for other audio ids only show loading. For
     * matching ids, the presenter is updated by status, and then the current item's details are
     * shown.
     */
    override fun handlePlayerState(state: PlayerState) {
        val activity = activity ?: return

        // Skip updates while an intent-based playlist has no tracks yet
        if (canCreateIntent() && trackItems.isNullOrEmpty()) {
            return
        }

        if (state.audioId == audioId) {
            // Ready shows the play state, playing updates it, loading shows loading. An error
            // flagged needLoginKey triggers a Spotify connect instead of an alert.
            when (state.status) {
                GOAudioService.STATE_READY -> provider?.showPlayState()
                GOAudioService.STATE_PLAYING -> provider?.updatePlayState()
                GOAudioService.STATE_LOADING -> provider?.showLoading()
                GOAudioService.STATE_ERROR -> {
                    if (!state.extras.getBoolean("needLoginKey", false)) {
                        val title = TextManager.getInstance(activity)
                                .getString(101105)
                        AlertHelper.show(activity, title,"ERROR_DEFAULT")

                        // Without intent playback, an error also replaces the view with the empty
                        // error state and hides the player.
                        if (!canCreateIntent()) {
                            applyBundle(Bundle.EMPTY)
                        }
                    } else {
                        SpotifyHelper.connect(activity,{ restartPlayback() },{ reportError() })
                    }
                }
            }

            audioManager.getCurrentItem()?.let {
                provider?.showTrack(it)
            }
        } else {
            provider?.showLoading()
        }
    }

    /**
     * The progress extra is scaled to a whole percentage with integer division; for example, 30000
     * of a 120000 duration gives 25. A zero or negative duration skips the update.
     */
    override fun handleProgress(state: PlayerState) {
        if (this.activity == null || view == null) {
            return
        }

        if (canCreateIntent() && trackItems.isNullOrEmpty()) {
            return
        }

        if (state.audioId == audioId) {
            audioManager.getCurrentItem()?.let { item ->
                val progress = state.extras.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0)
                val duration = item.duration

                if (duration > 0) {
                    provider?.setProgress((progress * 100 / duration).toInt())
                }
            }
        }
    }

    /**
     * showError is also used with an empty bundle to show the empty or stopped state.
     */
    private fun applyBundle(args: Bundle) {
        provider?.showError(args)
        audioManager.hidePlayer(activity)
    }

    /**
     * Closes the activity on a fling that is mostly vertical and downward. For example, velocityY
     * 1200 with velocityX 300 closes it, while an upward fling (negative velocityY) or one with
     * velocityX 1500 does not.
     */
    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (Math.abs(velocityY) > Math.abs(velocityX) && velocityY > 0) {
                activity?.finish()
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

    }
}
