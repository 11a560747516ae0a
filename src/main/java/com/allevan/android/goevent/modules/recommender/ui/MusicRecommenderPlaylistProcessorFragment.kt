/*
 * Takes up to 25 recommended artist names from its arguments, searches each one on Deezer in
 * parallel coroutines and gathers at most two top tracks per artist found, while a "done/total"
 * counter on screen updates as each fetch ends. When every search has finished, the action
 * argument decides what happens to the tracks. They either go back to the calling activity as a
 * parcelable list, or they are written into a Deezer playlist named after the location, whose link
 * is then returned. That playlist is found and emptied, or else created. onCreateView starts the
 * processing once, the instance is retained, and onDestroy cancels the shared SupervisorJob, which
 * ends any work in progress.
 */
package com.allevan.android.goevent.modules.recommender.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.deezer.sdk.model.Artist
import com.deezer.sdk.model.Playlist
import com.deezer.sdk.model.Track
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerCall
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.LocationNameProvider
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.deezer.GODeezer
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.recommender.RecommenderConfiguration
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.streaming.StreamingServiceInterface
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
Fragment displaying the processed artists during the creation of a playlist.
The processing consists in searching for the artists on Deezer.
When the searches are finished, the fragment will return the results.
 **/
class MusicRecommenderPlaylistProcessorFragment : GOBaseFragment(), StreamingServiceInterface, CoroutineScope {
    /**
     * Capped at 25 names in onCreate; its size is the total shown in the progress text.
     */
    private var recommendedArtistNames: List<String>? = null
    /**
     * Only fetchDeezerTopTracks raises this, on background threads. An artist that
     * searchDeezerArtist does not find never reaches that fetch, so it is not counted.
     */
    private var processedCount = 0
    private var processedArtistsView: TextView? = null
    /**
     * 2 sends the tracks to a Deezer playlist and any other value returns them; Bundle.getInt
     * yields 0 when the argument is absent.
     */
    private var playlistAction = 0
    /**
     * addOnDeezer overwrites this with the collected tracks before fillPlaylist reads it.
     */
    private var processedTracks: ArrayList<Track>? = null

    /**
     * Parent of every coroutine this fragment launches; as a SupervisorJob it is not cancelled
     * when one child fails.
     */
    private val job = SupervisorJob()
    /** The processing run, started once: a retained instance keeps it through a new view. */
    private var processing: Job? = null
    /**
     * Bare launch calls run on the Default dispatcher under job, so cancelling job in onDestroy
     * stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job


    /**
     Private methods
     **/

    private fun incrementProcessedCount() {
        // Called from Default-dispatcher threads, so the text update is posted to the view's UI
        // thread.
        processedCount++
        processedArtistsView?.post { refreshProgressText() }
    }

    private fun refreshProgressText() {
        val totalCount = recommendedArtistNames?.size
        // For example, 3 processed out of 25 names shows "3/25".
        val text = "$processedCount/$totalCount"

        processedArtistsView?.text = text
    }


        /**
     Fragment
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            // take(25) keeps the first 25 names and leaves shorter lists as they are.
            recommendedArtistNames = getStringArrayList(EXTRA_RECOMMENDED_ARTISTS_NAMES)?.take(25)
            processedTracks = getParcelableArrayList(EXTRA_PROCESSED_TRACKS)
            playlistAction = getInt(EXTRA_PLAYLIST_PROCESSOR_ACTION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A retained instance keeps its fields and the running processing job when the view is
        // rebuilt after a configuration change.
        setRetainInstance(true)

        val textManager = TextManager.getInstance(requireContext())
        val colorManager = ColorManager.getInstance(requireContext())
        val view = inflater.inflate(R.layout.music_recommender_playlist_processor, container, false)

        // Processed artists TextView
        processedArtistsView = view.findViewById(R.id.processed_artists)
        processedArtistsView?.apply {
            setTextColor(colorManager.getColor("list_cell_title"))
        }
        // Shows the current count at once, so a rebuilt view resumes from the count the retained
        // instance already holds.
        refreshProgressText()

        // Deezer logo
        val deezerLogo = view.findViewById<ImageView>(R.id.deezer_logo)
        val logo = GODeezer.from(requireContext()).logo
        deezerLogo.setImageDrawable(logo.drawable)

        // Textview
        view.findViewById<TextView>(R.id.playlist_processor_info).apply {
            text = textManager.getString(502324)
            setTextColor(colorManager.getColor("list_cell_text"))
        }

        // Processing starts only when artist names were supplied, and only with the first view;
        // otherwise the fragment shows its view and never finishes.
        recommendedArtistNames?.takeIf { processing == null }?.also {
            processing = launch {
                processPlaylist(it)
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the context's job also cancels processing and every coroutine nested under
        // it.
        coroutineContext.cancel()
    }


    /**
     Private suspending methods
     */
    /**
     * Start the process to create a playlist
     * The tracks of the recommended artists are either sent back as a result or added to a Deezer playlist
     * @param artistNames the names of the recommended artists
     */
    private suspend fun processPlaylist(artistNames: List<String>) {
        // Every artist search and track fetch completes before either branch runs.
        val resultTracks = createPlaylist(artistNames)

        // Action 2 adds the tracks to a Deezer playlist
        if (playlistAction == 2) {
            addOnDeezer(resultTracks)
        } else {
            sendTracksResult(resultTracks)
        }
    }

    /**
     * Fetch the top tracks of the recommended artists to create a playlist
     * @param artistNames the names of the recommended artists
     */
    private suspend fun createPlaylist(artistNames: List<String>): ArrayList<Track> {
        // The artist loop runs in a child launch, so join waits for all per-artist children, since
        // a parent job completes only after its children.
        return withContext(Dispatchers.Default) {
            val resultTracks = ArrayList<Track>()

            val job = launch(Dispatchers.Default) {
                artistNames.forEach { name ->
                    launch {
                        val deezerTracks = topTracksForArtist(name)
                        // Several threads append at once, so the list is locked. Tracks land in
                        // completion order, not in the order of artistNames.
                        synchronized(resultTracks) {
                            resultTracks.addAll(deezerTracks)
                        }
                    }
                }
            }
            job.join()

            resultTracks
        }
    }

    /**
     * Send the results back to the caller as a result
     * @param tracks the tracks to return
     */
    private fun sendTracksResult(tracks: ArrayList<Track>) {
        activity?.apply {
            val resultIntent = Intent().apply {
                putParcelableArrayListExtra(EXTRA_RESULT_TRACKS, tracks)
            }
            // The host activity closes with RESULT_OK and the track list under
            // EXTRA_RESULT_TRACKS.
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }
    }

    /**
     * Add the created tracks to Deezer and return the resulting playlist as a result
     * @param tracks the processed tracks to add to Deezer
     */
    private suspend fun addOnDeezer(tracks: ArrayList<Track>) {
        // Kept in the field because fillPlaylist reads the tracks from processedTracks rather than
        // from a parameter.
        processedTracks = tracks

        activity?.apply {
            // The TextManager string is used as a format pattern and filled with the location
            // name.
            val playlistName = String.format(TextManager.getInstance(this).getString(502325), LocationNameProvider.getLocationName(this))
            // If no playlist comes back, the let block is skipped and no result is set.
            clearOrCreatePlaylist(playlistName)
                ?.let { finishWithPlaylist(fillPlaylist(it)) }
        }
    }

    private suspend fun topTracksForArtist(name: String): List<Track> {
        // An artist that is not found yields an empty list, without a fetch or a counter
        // increment.
        val deezerArtist = searchDeezerArtist(name) ?: return ArrayList()
        return fetchDeezerTopTracks(deezerArtist)
    }

    private suspend fun searchDeezerArtist(artistName: String): Artist? {
        return withContext(Dispatchers.Default) {
            DeezerCall.SearchArtist(artistName).call(requireContext())
        }
    }

    private suspend fun fetchDeezerTopTracks(deezerArtist: Artist): List<Track> {
        return withContext(Dispatchers.Default) {
            // Keeps at most the first two top tracks; a null call result becomes an empty list
            // below.
            val tracks = DeezerCall.GetArtistTopTracks(deezerArtist.id).call(requireContext())?.take(2)
            val result = tracks ?: emptyList()

            incrementProcessedCount()

            result
        }
    }

    /**
     * Runs in order: look the playlist up by name, create it when missing, or strip the tracks
     * from the one found.
     */
    private suspend fun clearOrCreatePlaylist(playlistName: String): Playlist? = coroutineScope {
        async {
            var playlist = searchCurrentUserPlaylist(playlistName)

            playlist = if (playlist == null) {
                createUserPlaylist(playlistName)
            } else {
                emptyUserPlaylist(playlist)
            }

            playlist
        }
    }.await()

    private suspend fun searchCurrentUserPlaylist(playlistName: String): Playlist? = coroutineScope {
        async {
            var playlist: Playlist? = null

            // Without a user id, userPlaylists stays null and the search returns null, which leads
            // to creation.
            val currentUserId = DeezerCall.GetCurrentUserId().call(requireContext())
            val userPlaylists = currentUserId?.let {
                DeezerCall.GetUserPlaylists(it)
                    .call(requireContext())
            }
            if (!userPlaylists.isNullOrEmpty()) {
                // The first playlist whose title equals the name exactly, or null when none
                // matches.
                playlist = userPlaylists.find { p -> p.title == playlistName }
            }

            playlist
        }
    }.await()

    private suspend fun createUserPlaylist(playlistName: String): Playlist? = coroutineScope {
        async {
            val createdPlaylistId = DeezerCall.CreatePlaylist(playlistName).call(requireContext())

            // The returned id is used to load the full Playlist; a null id gives null.
            createdPlaylistId?.let { DeezerCall.GetPlaylist(it).call(requireContext()) }

        }
    }.await()

    private suspend fun emptyUserPlaylist(playlist: Playlist): Playlist {
        val currentPlaylistTracks = DeezerCall.GetPlaylistTracks(playlist.id).call(requireContext())
        // Every current track id is removed in one call; a null track fetch removes nothing, and
        // the same playlist is returned either way.
        currentPlaylistTracks?.map { playlistTrack -> playlistTrack.id }?.let {
            DeezerCall.RemovePlaylistTracks(playlist.id, it).call(requireContext())
        }

        return playlist
    }

    private suspend fun fillPlaylist(playlist: Playlist): Playlist? = coroutineScope {
        async {
            // A null field yields null, so finishWithPlaylist sends an intent without a playlist
            // extra; an empty list returns the playlist unchanged.
            val fetchedTracks = processedTracks ?: return@async null

            if (fetchedTracks.isEmpty()) return@async playlist

            val tracksIds = fetchedTracks.map { it.id }
            // The same id list is added and then used for ordering, so the playlist follows the
            // collection order.
            DeezerCall.AddTracksToPlaylist(playlist.id, tracksIds).call(requireContext())
            DeezerCall.OrderTracksInPlaylist(playlist.id, tracksIds).call(requireContext())

            return@async playlist
        }
    }.await()

    private fun finishWithPlaylist(playlist: Playlist?) {
        activity?.apply {
            val resultIntent = Intent().apply {
                // The playlist's link goes under this key; a null playlist still gives RESULT_OK,
                // with an empty intent.
                playlist?.also { putExtra(EXTRA_RESULT_PLAYLIST_ID, it.link) }
            }
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }
    }

    companion object {
        private const val EXTRA_RECOMMENDED_ARTISTS_NAMES = "com.allevan.android.goevent.extra.RECOMMENDED_ARTISTS_NAMES"

        private const val EXTRA_PROCESSED_TRACKS = "com.allevan.android.goevent.extra.PROCESSED_TRACKS"
        private const val EXTRA_PLAYLIST_PROCESSOR_ACTION = "com.allevan.android.goevent.extra.PLAYLIST_PROCESSOR_ACTION"

        private const val EXTRA_RESULT_PLAYLIST_ID = "com.allevan.android.goevent.result.PLAYLIST_ID"
        private const val EXTRA_RESULT_TRACKS = "com.allevan.android.goevent.result.TRACKS"

        /**
         * The processor screen (a modal, started for its result) for the recommended [artistNames],
         * doing with the tracks what [configuration] says; the recommender counts as used from then on.
         */
        @JvmStatic
        fun newIntent(context: Context, artistNames: ArrayList<String>, configuration: RecommenderConfiguration): Intent {
            // The used flag is written as soon as the intent is built, before the screen runs.
            EncryptedSharedPreferences("goevent", context).putBoolean(PrefKeys.musicRecommenderUsedKey(), true)
            // Only the names and the action are bundled, so processedTracks starts null until
            // addOnDeezer sets it.
            return FeatureHelper.createModalIntent(context, MusicRecommenderPlaylistProcessorFragment::class.java, bundleOf(
                EXTRA_RECOMMENDED_ARTISTS_NAMES to artistNames,
                EXTRA_PLAYLIST_PROCESSOR_ACTION to configuration.playlistProcessorAction))
        }
    }
}
