// Stand-in for the festival's account and favourites backend (api3 .../account/<project>/...), part
// of the LocalServer. It keeps its users in memory, each known by the user id of its sign-in, with
// the token it last signed in with, its favourites (object type and id, with the time each was
// made one) and its friends:
//  - POST .../user/ signs a user in (form auth_token, auth_user_id) and answers its upid and
//    whether it shares its favourites;
//  - POST .../user-<upid>/favorites/update/ applies the changes in the form's data (object_id,
//    object_type, delta in seconds, is_favorite) and the share choice, then answers the user's
//    favourites as .../list/ does, with the server time in the Gc-Reference-Date header;
//  - POST .../user-<upid>/favorites/friends/ answers the favourites of the user's friends who
//    share theirs. Friends are made by a test's own call (befriend).
// A favourites request whose auth_token is not the user's is refused (401).
package com.allevan.vancouverpride.server;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FavoritesBackend {

    private static final Pattern USER = Pattern.compile("/account/[^/]+/user/$");
    private static final Pattern FAVORITES = Pattern.compile("/account/[^/]+/user-(-?\\d+)/favorites/(update|list|friends)/$");
    private static final Pattern OBJECT = Pattern.compile("\\{[^}]*\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(-?\\d+)");

    private static final class User {
        final int upid;
        final String userId;
        String token;
        String share;
        /** "type:id" of each favourite, with the time (seconds) it was made one. */
        final Map<String, Long> favorites = new LinkedHashMap<>();
        /** Friends' user ids, with their names. */
        final Map<String, String> friends = new LinkedHashMap<>();

        User(int upid, String userId) {
            this.upid = upid;
            this.userId = userId;
        }
    }

    private final List<User> users = new CopyOnWriteArrayList<>();

    static boolean serves(String path) {
        return USER.matcher(path).find() || FAVORITES.matcher(path).find();
    }

    /** Makes [userId] and [friendId] friends; each sees the other's shared favourites under its name. */
    public synchronized void befriend(String userId, String userName, String friendId, String friendName) {
        user(userId).friends.put(friendId, friendName);
        user(friendId).friends.put(userId, userName);
    }

    /** Makes object [type]/[id] one of [userId]'s favourites, as a sync from another device would. */
    public synchronized void addFavorite(String userId, int type, int id) {
        user(userId).favorites.put(type + ":" + id, System.currentTimeMillis() / 1000);
    }

    /** The favourites of [userId] ("type:id"), or none for a user it does not know. */
    public synchronized java.util.Set<String> favorites(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return new java.util.HashSet<>(user.favorites.keySet());
            }
        }
        return java.util.Collections.emptySet();
    }

    private User user(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        User user = new User(users.size() + 1, userId);
        users.add(user);
        return user;
    }

    synchronized SquareBackend.Reply handle(LocalServer.Request request, Headers responseHeaders) {
        Map<String, String> form = form(request.body);
        String token = form.get("auth_token");
        if (token == null || token.isEmpty()) {
            return new SquareBackend.Reply(401, "{\"error\":\"not signed in\"}");
        }
        if (USER.matcher(request.path).find()) {
            User user = user(form.getOrDefault("auth_user_id", token));
            user.token = token;
            return new SquareBackend.Reply(200, "{\"upid\":" + user.upid + ",\"share_favorites\":"
                    + (user.share == null ? "null" : "\"" + user.share + "\"") + "}");
        }
        Matcher matcher = FAVORITES.matcher(request.path);
        matcher.find();
        int upid = Integer.parseInt(matcher.group(1));
        User user = upid > 0 && upid <= users.size() ? users.get(upid - 1) : null;
        if (user == null || !token.equals(user.token)) {
            return new SquareBackend.Reply(401, "{\"error\":\"not signed in\"}");
        }
        long now = System.currentTimeMillis() / 1000;
        switch (matcher.group(2)) {
            case "friends":
                StringBuilder friends = new StringBuilder();
                for (Map.Entry<String, String> friend : user.friends.entrySet()) {
                    User other = user(friend.getKey());
                    if ("0".equals(other.share)) {
                        continue;
                    }
                    StringBuilder objects = new StringBuilder();
                    for (String key : other.favorites.keySet()) {
                        String[] typeId = key.split(":");
                        objects.append(objects.length() > 0 ? "," : "").append("{\"object_id\":").append(typeId[1])
                                .append(",\"type\":").append(typeId[0]).append('}');
                    }
                    friends.append(friends.length() > 0 ? "," : "").append("{\"name\":\"").append(friend.getValue())
                            .append("\",\"objects\":[").append(objects).append("]}");
                }
                return new SquareBackend.Reply(200, "{\"sharing\":" + (user.share == null ? "null" : "\"" + user.share + "\"")
                        + ",\"favorites\":[" + friends + "]}");
            case "update":
                if (form.containsKey("share_favorites")) {
                    user.share = form.get("share_favorites");
                }
                Matcher change = OBJECT.matcher(form.getOrDefault("data", "[]"));
                while (change.find()) {
                    Map<String, Long> fields = new HashMap<>();
                    Matcher field = FIELD.matcher(change.group());
                    while (field.find()) {
                        fields.put(field.group(1), Long.parseLong(field.group(2)));
                    }
                    String key = fields.get("object_type") + ":" + fields.get("object_id");
                    if (fields.getOrDefault("is_favorite", 0L) == 1) {
                        user.favorites.put(key, now - fields.getOrDefault("delta", 0L));
                    } else {
                        user.favorites.remove(key);
                    }
                }
                // falls through: the answer is the user's list
            default:
                StringBuilder list = new StringBuilder("[");
                for (Map.Entry<String, Long> favorite : user.favorites.entrySet()) {
                    String[] typeId = favorite.getKey().split(":");
                    list.append(list.length() > 1 ? "," : "").append("{\"object_id\":").append(typeId[1])
                            .append(",\"object_type\":").append(typeId[0]).append(",\"timestamp\":")
                            .append(favorite.getValue()).append('}');
                }
                responseHeaders.add("Gc-Reference-Date", String.valueOf(now));
                return new SquareBackend.Reply(200, list.append(']').toString());
        }
    }

    /** The fields of a url-encoded form. */
    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String field : body.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
