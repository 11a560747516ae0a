// Stand-in for the Deezer Android SDK (not served): the requests of the Deezer API the app makes.
package com.deezer.sdk.network.request;

import java.util.List;

public final class DeezerRequestFactory {

    private DeezerRequestFactory() {
    }

    public static DeezerRequest requestCurrentUser() {
        return new DeezerRequest("GET", "user/me");
    }

    public static DeezerRequest requestCurrentUserArtists() {
        return new DeezerRequest("GET", "user/me/artists");
    }

    public static DeezerRequest requestUserPlaylists(long userId) {
        return new DeezerRequest("GET", "user/" + userId + "/playlists");
    }

    public static DeezerRequest requestCurrentUserCreatePlaylist(String title) {
        return new DeezerRequest("POST", "user/me/playlists").with("title", title);
    }

    public static DeezerRequest requestPlaylist(long playlistId) {
        return new DeezerRequest("GET", "playlist/" + playlistId);
    }

    public static DeezerRequest requestPlaylistTracks(long playlistId) {
        return new DeezerRequest("GET", "playlist/" + playlistId + "/tracks");
    }

    public static DeezerRequest requestPlaylistAddTracks(long playlistId, List<Long> trackIds) {
        return new DeezerRequest("POST", "playlist/" + playlistId + "/tracks").with("songs", join(trackIds));
    }

    public static DeezerRequest requestPlaylistOrderTracks(long playlistId, List<Long> trackIds) {
        return new DeezerRequest("POST", "playlist/" + playlistId + "/tracks").with("order", join(trackIds));
    }

    public static DeezerRequest requestPlaylistRemoveTracks(long playlistId, List<Long> trackIds) {
        return new DeezerRequest("DELETE", "playlist/" + playlistId + "/tracks").with("songs", join(trackIds));
    }

    public static DeezerRequest requestSearchArtists(String query) {
        return new DeezerRequest("GET", "search/artist").with("q", query);
    }

    public static DeezerRequest requestArtistTopTracks(long artistId) {
        return new DeezerRequest("GET", "artist/" + artistId + "/top");
    }

    private static String join(List<Long> ids) {
        StringBuilder joined = new StringBuilder();
        for (Long id : ids) {
            joined.append(joined.length() > 0 ? "," : "").append(id);
        }
        return joined.toString();
    }
}
