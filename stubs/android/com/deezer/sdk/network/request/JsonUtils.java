// Stand-in for the Deezer Android SDK (not served): turns a Deezer API object into its model by its
// "type" (artist, playlist, track); null for other types.
package com.deezer.sdk.network.request;

import com.deezer.sdk.model.Artist;
import com.deezer.sdk.model.Playlist;
import com.deezer.sdk.model.Track;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static Object deserializeObject(JSONObject json) throws JSONException {
        switch (json.optString("type")) {
            case "artist":
                return new Artist(json.getLong("id"));
            case "playlist":
                return new Playlist(json.getLong("id"), json.getString("title"), json.optString("link", null));
            case "track":
                JSONObject artist = json.optJSONObject("artist");
                return new Track(json.getLong("id"), json.getString("title"), artist != null ? artist.optString("name", null) : null,
                        json.optInt("duration"), json.optString("preview", null), json.optString("link", null));
            default:
                return null;
        }
    }
}
