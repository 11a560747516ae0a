// Stand-in for the Deezer API (api.deezer.com) within the local server: a small catalogue of its own
// (artists, their tracks, one public playlist) and its users' playlists. A user is whoever sends an
// access token ("me"), met for the first time on their first request. Routes, under
// /api.deezer.com/: GET search/artist?q=, artist/<id>/top, playlist/<id>, playlist/<id>/tracks,
// user/me, user/me/artists, user/<id>/playlists; POST user/me/playlists?title= (create),
// playlist/<id>/tracks?songs= (add) or ?order= (reorder); DELETE playlist/<id>/tracks?songs=.
// Errors answer {"error":{...}} as the Deezer API does.
package com.allevan.vancouverpride.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeezerBackend {

    static final String ROOT = "/api.deezer.com/";

    /** A playlist: its owner (0 for the catalogue's), title and track ids in order. */
    private static final class Playlist {
        final long owner;
        final String title;
        final List<Long> tracks = new ArrayList<>();

        Playlist(long owner, String title) {
            this.owner = owner;
            this.title = title;
        }
    }

    private final Map<Long, String> artists = new LinkedHashMap<>();
    /** Track id to {title, artist id, duration in seconds}. */
    private final Map<Long, Object[]> tracks = new LinkedHashMap<>();
    private final Map<Long, Playlist> playlists = new LinkedHashMap<>();
    private final Map<String, Long> users = new HashMap<>();
    private long nextId = 5000;

    DeezerBackend() {
        artists.put(101L, "The Rainbow Collective");
        artists.put(102L, "DJ Aurora");
        track(1001, "Sunset on Davie", 101, 214);
        track(1002, "We Are Family", 101, 198);
        track(1003, "Harbour Lights", 101, 240);
        track(1004, "English Bay Disco", 102, 305);
        track(1005, "Seawall Sunrise", 102, 276);
        Playlist anthems = new Playlist(0, "Vancouver Pride Anthems");
        anthems.tracks.addAll(Arrays.asList(1004L, 1001L, 1002L));
        playlists.put(9001L, anthems);
    }

    private void track(long id, String title, long artist, int duration) {
        tracks.put(id, new Object[]{title, artist, duration});
    }

    static boolean serves(String path) {
        return path.startsWith(ROOT);
    }

    /** The tracks of playlist [id] as titles, in order; empty for an unknown playlist. */
    public synchronized List<String> playlistTitles(long id) {
        List<String> titles = new ArrayList<>();
        Playlist playlist = playlists.get(id);
        if (playlist != null) {
            for (Long track : playlist.tracks) {
                titles.add((String) tracks.get(track)[0]);
            }
        }
        return titles;
    }

    synchronized SquareBackend.Reply handle(LocalServer.Request request, String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String token = query.get("access_token");
        Long me = token == null ? null : users.computeIfAbsent(token, t -> nextId++);
        String[] parts = request.path.substring(ROOT.length()).split("/");
        String route = request.method + " " + parts[0] + (parts.length > 2 ? "/*/" + parts[2] : parts.length > 1 ? "/*" : "");
        boolean mine = parts.length > 1 && "me".equals(parts[1]);
        switch (route) {
            case "GET search/*":
                StringBuilder found = new StringBuilder();
                String term = query.getOrDefault("q", "").toLowerCase();
                for (Map.Entry<Long, String> artist : artists.entrySet()) {
                    if (!term.isEmpty() && artist.getValue().toLowerCase().contains(term)) {
                        found.append(found.length() > 0 ? "," : "").append(artistJson(artist.getKey()));
                    }
                }
                return data(found.toString());
            case "GET artist/*/top":
                StringBuilder top = new StringBuilder();
                for (Map.Entry<Long, Object[]> track : tracks.entrySet()) {
                    if (track.getValue()[1].equals(id(parts[1]))) {
                        top.append(top.length() > 0 ? "," : "").append(trackJson(track.getKey()));
                    }
                }
                return artists.containsKey(id(parts[1])) ? data(top.toString()) : error(800, "no data");
            case "GET user/*":
                return mine && me != null ? ok("{\"id\":" + me + ",\"type\":\"user\"}") : error(300, "invalid token");
            case "GET user/*/artists":
                // In this stub the user's favourite artists are always an empty list, unlike the
                // Deezer API, which lists the artists the user has added as favourites.
                return me != null ? data("") : error(300, "invalid token");
            case "GET user/*/playlists":
                long owner = mine && me != null ? me : id(parts[1]);
                StringBuilder owned = new StringBuilder();
                for (Map.Entry<Long, Playlist> playlist : playlists.entrySet()) {
                    if (playlist.getValue().owner == owner) {
                        owned.append(owned.length() > 0 ? "," : "").append(playlistJson(playlist.getKey()));
                    }
                }
                return data(owned.toString());
            case "POST user/*/playlists":
                if (me == null || !mine || query.get("title") == null) {
                    return error(300, "invalid token");
                }
                long created = nextId++;
                playlists.put(created, new Playlist(me, query.get("title")));
                return ok("{\"id\":" + created + "}");
            case "GET playlist/*":
                return playlists.containsKey(id(parts[1])) ? ok(playlistJson(id(parts[1]))) : error(800, "no data");
            case "GET playlist/*/tracks":
                Playlist listed = playlists.get(id(parts[1]));
                if (listed == null) {
                    return error(800, "no data");
                }
                StringBuilder items = new StringBuilder();
                for (Long track : listed.tracks) {
                    items.append(items.length() > 0 ? "," : "").append(trackJson(track));
                }
                return data(items.toString());
            case "POST playlist/*/tracks":
            case "DELETE playlist/*/tracks":
                Playlist changed = playlists.get(id(parts[1]));
                if (changed == null || me == null || changed.owner != me) {
                    return error(200, "permission denied");
                }
                List<Long> ids = new ArrayList<>();
                for (String id : query.getOrDefault(query.containsKey("order") ? "order" : "songs", "").split(",")) {
                    if (!id.isEmpty() && tracks.containsKey(Long.parseLong(id))) {
                        ids.add(Long.parseLong(id));
                    }
                }
                if (request.method.equals("DELETE")) {
                    changed.tracks.removeAll(ids);
                } else if (query.containsKey("order")) {
                    changed.tracks.removeAll(ids);
                    changed.tracks.addAll(0, ids);
                } else {
                    for (Long id : ids) {
                        if (!changed.tracks.contains(id)) {
                            changed.tracks.add(id);
                        }
                    }
                }
                return ok("true");
            default:
                return error(800, "no data");
        }
    }

    private static long id(String part) {
        try {
            return Long.parseLong(part);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String artistJson(long id) {
        return "{\"id\":" + id + ",\"name\":\"" + artists.get(id) + "\",\"type\":\"artist\"}";
    }

    private String trackJson(long id) {
        Object[] track = tracks.get(id);
        return "{\"id\":" + id + ",\"title\":\"" + track[0] + "\",\"duration\":" + track[2]
                + ",\"preview\":\"https://cdns-preview.dzcdn.net/stream/" + id + ".mp3\",\"link\":\"https://www.deezer.com/track/" + id
                + "\",\"artist\":" + artistJson((Long) track[1]) + ",\"type\":\"track\"}";
    }

    private String playlistJson(long id) {
        return "{\"id\":" + id + ",\"title\":\"" + playlists.get(id).title + "\",\"link\":\"https://www.deezer.com/playlist/" + id
                + "\",\"type\":\"playlist\"}";
    }

    private static SquareBackend.Reply data(String items) {
        return ok("{\"data\":[" + items + "]}");
    }

    private static SquareBackend.Reply ok(String body) {
        return new SquareBackend.Reply(200, body);
    }

    private static SquareBackend.Reply error(int code, String message) {
        // Every error here has the type DataException, whereas the Deezer API gives OAuthException
        // for its permission (200) and invalid-token (300) codes.
        return new SquareBackend.Reply(200, "{\"error\":{\"type\":\"DataException\",\"message\":\"" + message + "\",\"code\":" + code + "}}");
    }
}
