/*
 * Matches Spotify URIs against regexes, turns them into Spotify Web API URLs, and parses Web API
 * JSON for albums, tracks and playlists into GOAudioTrackItem entries appended to a caller's list.
 * Each parser builds an item in the same order: applyTrackInfo, then applyAlbumInfo, then
 * appendArtistName once per artist, then the collection name and image. One SpotifyAudioPlayer is
 * created lazily and shared by connect, isAuthorized and logout. Session keys and the premium flag
 * live in encrypted preferences named "goevent".
 */
package net.pelvevik.androidcolocator.spotify

import android.content.Context
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyAudioPlayer
import com.spotify.android.appremote.api.SpotifyAppRemote
import net.pelvevik.androidcolocator.metrics.ViewMetric.AnalyticsEvent
import net.pelvevik.androidcolocator.bindings.PrefKeys
import androidx.core.os.bundleOf
import net.pelvevik.androidcolocator.callbacks.Callback2
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.regex.Pattern

internal object SpotifyHelper {
    /**
     * Created on the first getSpotifyService call and reused after that; logout disconnects it but
     * keeps the instance.
     */
    private var spotifyService: SpotifyAudioPlayer? = null

    /**
     * Each access builds a new EncryptedSharedPreferences wrapper over the store named "goevent".
     */
    private val Context.preferences: EncryptedSharedPreferences get() = EncryptedSharedPreferences("goevent", this)

    /**
     * Spotify URI patterns
     */
    private object SpotifyPatterns {

        val playlistPattern: Pattern
        val userPlaylistPattern: Pattern
        val trackPattern: Pattern
        val artistPattern: Pattern
        val albumPattern: Pattern
        val spotifyPattern: Pattern


        init {
            // Matches both spotify:playlist:ID and spotify:user:NAME:playlist:ID, so every URI
            // that userPlaylistPattern accepts is a playlist URI too.
            playlistPattern = Pattern.compile("(spotify:(user:.+:)?playlist:.+)")
            userPlaylistPattern = Pattern.compile("(spotify:user:.+:playlist:.+)")
            trackPattern = Pattern.compile("(spotify:track:.+)")
            artistPattern = Pattern.compile("(spotify:artist:.+)")
            albumPattern = Pattern.compile("(spotify:album:.+)")
            spotifyPattern = Pattern.compile("(spotify:.+)")
        }
    }

    interface SpotifyCallback {
        fun  onSuccess()

        fun onFailure()

    }

    /**
     * The player is built from the first context passed in; later calls return that instance
     * whatever context they pass.
     */
    @JvmStatic
    fun getSpotifyService(context: Context): SpotifyAudioPlayer? {
        if (spotifyService == null) {
            spotifyService = SpotifyAudioPlayer(context)
        }
        return spotifyService
    }


    /**
     * Returns the Spotify Web API endpoint for the given Spotify URI.
     *
     */
    @JvmStatic
    fun buildUrl(uri: String): String {
        // Stays empty when the URI matches none of the four kinds.
        var url = ""
        // For spotify:album:ABC the split is [spotify, album, ABC], so id is ABC; for
        // spotify:user:bob:playlist:XYZ, index 2 is bob and index 4 is XYZ.
        val split = uri.split(":")
        val id = if (split.size >= 3) split[2] else ""
        val userId = if (split.size >= 5) split[4] else ""

        if (isAlbumUri(uri)) {
            url = String.format(Locale.US, "https://api.spotify.com/v1/albums/%s", id)
        } else if (isTrackUri(uri)) {
            url = String.format(Locale.US, "https://api.spotify.com/v1/tracks/%s", id)
        } else if (isArtistUri(uri)) {
            // Artist URIs go to the top-tracks endpoint, which needs a country, fixed here to US.
            url = String.format(Locale.US, "https://api.spotify.com/v1/artists/%s/top-tracks?country=%s", id, "US")
        } else if (isPlaylistUri(uri)) {
            // An empty userId means a plain spotify:playlist:ID; String.format ignores the extra
            // userId argument in that branch.
            url = if (userId.isEmpty()) String.format(Locale.US, "https://api.spotify.com/v1/playlists/%s", id, userId)
            else String.format(Locale.US, "https://api.spotify.com/v1/users/%s/playlists/%s", id, userId)
        }
        return url
    }

    /**
     * Takes index 2 without checking the URI kind, so spotify:track:ABC also yields artists/ABC.
     */
    @JvmStatic
    fun buildArtistUrl(uri: String): String {
        val split = uri.split(":")
        val id = if (split.size >= 3) split[2] else ""
        return String.format(Locale.US, "https://api.spotify.com/v1/artists/%s", id)
    }

    @JvmStatic
    fun isTrackUri(uri: String): Boolean {
        return SpotifyPatterns.trackPattern.matcher(uri).matches()
    }

    @JvmStatic
    fun isSpotifyUri(uri: String?): Boolean {
        return uri != null && SpotifyPatterns.spotifyPattern.matcher(uri).matches()
    }

    @JvmStatic
    fun isArtistUri(uri: String): Boolean {
        return SpotifyPatterns.artistPattern.matcher(uri).matches()
    }

    /**
     * True for artist URIs and for the spotify:user:...:playlist:... form only, not for a plain
     * spotify:playlist:ID.
     */
    @JvmStatic
    fun isArtistOrUserPlaylistUri(uri: String?): Boolean {
        return uri != null && (isArtistUri(uri) || isUserPlaylistUri(uri))
    }

    @JvmStatic
    fun isPlaylistUri(uri: String?): Boolean {
        return uri != null && SpotifyPatterns.playlistPattern.matcher(uri).matches()
    }

    @JvmStatic
    fun isAlbumUri(uri: String): Boolean {
        return SpotifyPatterns.albumPattern.matcher(uri).matches()
    }

    @JvmStatic
    fun isUserPlaylistUri(uri: String): Boolean {
        return SpotifyPatterns.userPlaylistPattern.matcher(uri).matches()
    }

    /**
     * Checks whether the Spotify service is connected
     */
    @JvmStatic
    fun isAuthorized(context: Context): Boolean {
        val spotifyService = getSpotifyService(context)
        return spotifyService != null && spotifyService.isConnected
    }

    /**
     * False when context is null or the flag was never stored; logout removes the flag.
     */
    @JvmStatic
    fun isPremium(context: Context?): Boolean {
        return context?.preferences?.getBoolean(PrefKeys.spotifyIsPremiumKey(), false) ?: false
    }

    /**
     * We establish connection to spotify app.
     */
    @JvmStatic
    fun connect(context: Context, onSuccess: Callback2<SpotifyAppRemote, Unit>, onFailure: Callback2<Throwable, Unit>?) {
        // When the Spotify app is not installed, nothing happens and neither callback is called.
        val installed = SpotifyAppRemote.isSpotifyInstalled(context)
        if (installed) {
            getSpotifyService(context)?.connect(onSuccess, onFailure)
        }
    }

    /**
     * Clears the stored Spotify session and disconnects from the spotify app.
     */
    fun logout(context: Context) {
        // apply writes the four removals in the background rather than blocking the caller.
        with(context.preferences.edit()) {
            remove(PrefKeys.spotifyTokenExpirationKey())
            remove(PrefKeys.spotifyAccessTokenKey())
            remove(PrefKeys.spotifyIsPremiumKey())
            remove(PrefKeys.spotifyRefreshTokenKey())
            apply()
        }
        // Disconnects only when a player was created earlier; both analytics events are sent
        // either way.
        spotifyService?.disconnect()
        GOAnalyticsManager.from(context).trackNamed("logout", bundleOf("event_service" to "spotify"))
        GOAnalyticsManager.from(context).trackEvent(AnalyticsEvent.loggedOut(AnalyticsEvent.AnalyticsService.SPOTIFY.authenticatorName))
    }

    /**
     * Uses the second entry of "images" (index 1), not the first; returns an empty string when
     * that entry or its url is missing, but throws JSONException when "images" itself is absent.
     */
    @Throws(JSONException::class)
    private fun JSONObject.getImageUrl(): String {
        val findImageUrl: JSONArray = getJSONArray("images")
        if (!findImageUrl.isNull(1)) {
            val image = findImageUrl.getJSONObject(1)
            if (!image.isNull("url")) {
                return image.getString("url")
            }
        }
        return ""
    }

    /**
     * Every track in the album gets the album's name as collection name and the album's second
     * image as collection image.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseAlbum(uri: String, jsonObject: JSONObject, list: ArrayList<GOAudioTrackItem>, isPodcastOn: Boolean) {
        val albumName = jsonObject.getString("name")
        val imageUrl = jsonObject.getImageUrl()
        val tracks: JSONArray = jsonObject.getJSONObject("tracks").getJSONArray("items")
        // A JSONException from a later track leaves the earlier tracks already added to the list.
        for (i in 0 until tracks.length()) {
            // Album items are plain tracks, with no "album" object of their own: the album's
            // fields come from the album itself.
            val trackObject: JSONObject = tracks.getJSONObject(i)
            // Each item is created with the caller's uri, here the album URI; applyTrackInfo then
            // sets url from the track's own "uri".
            val track = GOAudioTrackItem(AudioType.AudioTypeSpotify, uri)
            track.applyTrackInfo(trackObject, isPodcastOn)
            track.applyAlbumInfo(jsonObject)
            if (!trackObject.isNull("artists")) {
                val artists: JSONArray = trackObject.getJSONArray("artists")

                for (j in 0 until artists.length()) {
                    val artist = artists.getJSONObject(j)
                    track.appendArtistName(artist)
                }
            }
            track.setCollectionName(albumName)
            track.setCollectionImageUrl(imageUrl)
            list.add(track)
        }
    }

    /**
     * Objects without an id or a name add nothing to the list; parsePlaylistTracks counts on that
     * when it looks up the newly added item.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseTrack(uri: String, jsonObject: JSONObject, list: ArrayList<GOAudioTrackItem>, isPodcastOn: Boolean) {
        if (jsonObject.isNull("id") || jsonObject.isNull("name")) {
            return
        }
        val track = GOAudioTrackItem(AudioType.AudioTypeSpotify, uri)
        track.applyTrackInfo(jsonObject, isPodcastOn)
        if (!jsonObject.isNull("album")) {
            val albumObject = jsonObject.getJSONObject("album")
            track.applyAlbumInfo(albumObject)
        }

        if (!jsonObject.isNull("artists")) {
            val artists = jsonObject.getJSONArray("artists")
            for (j in 0 until artists.length()) {
                val artist = artists.getJSONObject(j)
                track.appendArtistName(artist)
            }
        }
        // The collection fields copy the album name and image that applyAlbumInfo set just above.
        track.setCollectionImageUrl(track.albumImageUrl)
        track.setCollectionName(track.albumName)
        list.add(track)
    }

    @Throws(JSONException::class)
    fun GOAudioTrackItem.applyTrackInfo(jsonObject: JSONObject, isPodcastOn: Boolean): GOAudioTrackItem {
        // The stored id is the Int hash of Spotify's string id, not the id itself.
        if (!jsonObject.isNull("id")) id = jsonObject.getString("id").hashCode()
        if (!jsonObject.isNull("name")) name = jsonObject.getString("name")

        if (!jsonObject.isNull("uri")) {
            url = jsonObject.getString("uri")
            // duration_ms is read only when uri is present, and getInt throws JSONException if it
            // is missing.
            duration = jsonObject.getInt("duration_ms")
        }

        if (!jsonObject.isNull("external_urls")) {
            val external = jsonObject.getJSONObject("external_urls")
            if (!external.isNull("spotify")) externalUrl = external.getString("spotify")
        }
        return this
    }

    @Throws(JSONException::class)
    fun GOAudioTrackItem.applyAlbumInfo(jsonObject: JSONObject): GOAudioTrackItem {
        if (!jsonObject.isNull("name")) albumName = jsonObject.getString("name")

        if (!jsonObject.isNull("images")) {
            albumImageUrl = jsonObject.getImageUrl()

            val images = jsonObject.get("images") as JSONArray

            if (images.isNull(2)) return this

            val image = images[2] as JSONObject

            if (image.isNull("url")) return this

            albumThumbUrl = image.getString("url")
        }

        return this
    }


    @Throws(JSONException::class)
    fun GOAudioTrackItem.appendArtistName(jsonObject: JSONObject): GOAudioTrackItem {
        if (jsonObject.isNull("name")) return this

        artistName = artistName?.takeIf { !it.isBlank() }?.let {
            it + " - " + jsonObject.getString("name")
        } ?: jsonObject.getString("name")

        return this
    }

    /**
     * Reads a top-level "tracks" array and parses each entry with parseTrack. Each added item then
     * gets its joined artist names as collection name and albumObject's second image as collection
     * image, replacing what parseTrack set.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parsePlaylistTracks(uri: String, tracksJsonObject: JSONObject, albumObject: JSONObject, list: ArrayList<GOAudioTrackItem>, isPodcastOn: Boolean) {
        if (tracksJsonObject.isNull("tracks")) {
            return
        }
        val jsonTracks = tracksJsonObject.getJSONArray("tracks")
        // Throws JSONException when albumObject has no images array, before any track is parsed.
        val imageUrl = albumObject.getImageUrl()

        for (i in 0 until jsonTracks.length()) {
            val jsonObject = jsonTracks.getJSONObject(i)
            // The entry's track is the one parseTrack adds at the list's end; an entry it skips
            // adds none, and no item gets the collection fields.
            val added = list.size
            parseTrack(uri, jsonObject, list, isPodcastOn)
            list.getOrNull(added)?.apply {
                setCollectionName(artistName)
            }
            list.getOrNull(added)?.setCollectionImageUrl(imageUrl)
        }
    }


    /**
     * Reads tracks.items of a playlist object and returns without adding anything when either
     * level is null.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parsePlaylist(uri: String, jsonObject: JSONObject,
                      list: ArrayList<GOAudioTrackItem>,
                      isPodcastOn: Boolean) {

        if (jsonObject.isNull("tracks")) {
            return
        }
        val tracksArray = jsonObject.getJSONObject("tracks")
        if (tracksArray.isNull("items")) {
            return
        }
        val jsonTracks = tracksArray.getJSONArray("items")
        for (i in 0 until jsonTracks.length()) {
            // Each playlist item wraps its track under "track"; an item whose track is null (no
            // longer available) is skipped.
            val jsonObjectTrack = jsonTracks.getJSONObject(i).optJSONObject("track") ?: continue
            val track = GOAudioTrackItem(AudioType.AudioTypeSpotify, uri)
            track.applyTrackInfo(jsonObjectTrack, isPodcastOn)
            // The playlist object itself is passed as album info, so every item's album name and
            // images come from the playlist.
            track.applyAlbumInfo(jsonObject)
            /// we override album info
            if (!jsonObjectTrack.isNull("artists")) {
                val artists = jsonObjectTrack.getJSONArray("artists")
                for (j in 0 until artists.length()) {
                    val artist = artists.getJSONObject(j)
                    track.appendArtistName(artist)
                }
            }
            // So the collection fields also hold the playlist's name and second image.
            track.setCollectionName(track.albumName)
            track.setCollectionImageUrl(track.albumImageUrl)
            list.add(track)
        }
    }
}
