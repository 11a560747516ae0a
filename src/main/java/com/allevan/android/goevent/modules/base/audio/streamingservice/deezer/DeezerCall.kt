/*
 * Wraps individual Deezer API requests as ServiceCall objects, one subclass per operation, so
 * callers run each one through the single call() entry point. call() hands off to the subclass's
 * execute(), which sends a synchronous request built by DeezerRequestFactory, parses the JSON
 * response and returns a typed value or Unit. Any exception from execute() becomes a null result.
 * Because T is bound to non-null types, a null from call() always means the request or parsing
 * failed. The list-returning calls share one pattern: read the "data" array and skip entries that
 * do not deserialize to the expected model type.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.Context
import com.deezer.sdk.model.Playlist
import com.deezer.sdk.model.Track
import com.deezer.sdk.network.connect.DeezerConnect
import com.deezer.sdk.network.request.DeezerRequestFactory
import com.deezer.sdk.network.request.JsonUtils
import com.deezer.sdk.network.request.event.DeezerError
import java.io.IOException
import net.pelvevik.androidcolocator.bindings.ServiceCall
import org.json.JSONException
import org.json.JSONObject

sealed class DeezerCall<T : Any> : ServiceCall<T?> {
    private val tag = DeezerCall::class.java.name

    /**
     * execute() blocks, and this method does not switch threads, so it runs on whatever dispatcher
     * the caller's coroutine is using.
     */
    override suspend fun call(applicationContext: Context): T? {
        return try {
            execute(applicationContext)
        } catch (e: Exception) {
            // Any failure of the request is reported as a null result
            null
        }
    }

    /**
     * Protected, so outside code reaches it only through call(), which turns anything thrown here
     * into null.
     */
    @Throws(IOException::class, DeezerError::class, JSONException::class)
    protected abstract fun execute(context: Context): T

    //region Authentication

    class GetCurrentUserId() : DeezerCall<Long>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): Long {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestCurrentUser())
            // The id is read as a string and converted with toLong(). A non-numeric value throws
            // NumberFormatException, which call() also reports as null.
            return JSONObject(json).getString("id").toLong()
        }
    }

    //endregion
    //region Playlists

    class GetUserPlaylists(
        private val userId: Long
    ) : DeezerCall<List<Playlist>>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): List<Playlist> {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestUserPlaylists(userId))
            // A response without a "data" array throws JSONException here, so the whole call
            // yields null rather than an empty list. An empty array yields an empty list.
            val data = JSONObject(json).getJSONArray("data")
            val playlists = mutableListOf<Playlist>()

            // Entries that are not JSON objects, or that do not deserialize to a Playlist, are
            // skipped. For example, a three-entry array where one entry deserializes to another
            // model type yields a list of two playlists.
            repeat(data.length()) { i ->
                val jsonObject = data[i] as? JSONObject ?: return@repeat
                val playlist = JsonUtils.deserializeObject(jsonObject) as? Playlist ?: return@repeat
                playlists.add(playlist)
            }

            return playlists
        }
    }

    class GetPlaylist(
        private val playlistId: Long
    ) : DeezerCall<Playlist>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): Playlist {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestPlaylist(playlistId))
            // The unchecked cast throws ClassCastException if the response deserializes to another
            // type, and call() reports that as null.
            return JsonUtils.deserializeObject(JSONObject(json)) as Playlist
        }
    }

    class CreatePlaylist(
        private val playlistName: String
    ) : DeezerCall<Long>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): Long {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestCurrentUserCreatePlaylist(playlistName))
            // Returns the id of the new playlist, parsed the same way as the current user id.
            return JSONObject(json).getString("id").toLong()
        }
    }

    data class AddTracksToPlaylist(
        private val id: Long,
        private val trackIds: List<Long>
    ) : DeezerCall<Unit>() {
        @Throws(DeezerError::class, IOException::class)
        override fun execute(context: Context) {
            // The response body is discarded. Success shows only as call() returning Unit instead
            // of null.
            DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestPlaylistAddTracks(id, trackIds))
        }
    }

    data class OrderTracksInPlaylist(
        private val id: Long,
        private val trackIds: List<Long>
    ) : DeezerCall<Unit>() {
        @Throws(DeezerError::class, IOException::class)
        override fun execute(context: Context) {
            // The response is ignored, and trackIds is sent in the order given.
            DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestPlaylistOrderTracks(id, trackIds))
        }
    }

    data class GetPlaylistTracks(
        private val id: Long
    ) : DeezerCall<List<Track>>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): List<Track> {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestPlaylistTracks(id))
            val data = JSONObject(json).getJSONArray("data")
            val tracks = mutableListOf<Track>()

            // Same filtering as the playlist list, keeping only entries that deserialize to Track.
            repeat(data.length()) { i ->
                val jsonObject = data[i] as? JSONObject ?: return@repeat
                val track = JsonUtils.deserializeObject(jsonObject) as? Track ?: return@repeat
                tracks.add(track)
            }

            return tracks
        }
    }

    data class RemovePlaylistTracks(
        private val id: Long,
        private val trackIds: List<Long>
    ) : DeezerCall<Unit>() {
        @Throws(DeezerError::class, IOException::class)
        override fun execute(context: Context) {
            DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestPlaylistRemoveTracks(id, trackIds))
        }
    }

    //endregion
    //region Artist

    data class SearchArtist(
        private val name: String
    ) : DeezerCall<com.deezer.sdk.model.Artist>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): com.deezer.sdk.model.Artist {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestSearchArtists(name))
            // Only the first search result is returned. An empty "data" array makes
            // getJSONObject(0) throw JSONException, so a search with no match yields null.
            return JsonUtils.deserializeObject(JSONObject(json).getJSONArray("data").getJSONObject(0)) as com.deezer.sdk.model.Artist
        }
    }

    class GetCurrentUserArtists : DeezerCall<List<com.deezer.sdk.model.Artist>>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): List<com.deezer.sdk.model.Artist> {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestCurrentUserArtists())
            val data = JSONObject(json).getJSONArray("data")
            val artists = mutableListOf<com.deezer.sdk.model.Artist>()

            // Non-object entries and entries that do not deserialize to Artist are dropped, so the
            // list can be shorter than the response array.
            repeat(data.length()) { i ->
                val jsonObject = data[i] as? JSONObject ?: return@repeat
                val artist = JsonUtils.deserializeObject(jsonObject) as? com.deezer.sdk.model.Artist ?: return@repeat
                artists.add(artist)
            }

            return artists
        }
    }

    data class GetArtistTopTracks(
        private val artistId: Long
    ) : DeezerCall<List<Track>>() {
        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun execute(context: Context): List<Track> {
            val json = DeezerConnect.a(context).requestSync(DeezerRequestFactory.requestArtistTopTracks(artistId))
            val data = JSONObject(json).getJSONArray("data")
            val tracks = mutableListOf<Track>()

            // Same filtering as above, keeping only entries that deserialize to Track.
            repeat(data.length()) { i ->
                val jsonObject = data[i] as? JSONObject ?: return@repeat
                val track = JsonUtils.deserializeObject(jsonObject) as? Track ?: return@repeat
                tracks.add(track)
            }

            return tracks
        }
    }

    //endregion
}
