// Stand-in for the festival's ratings backend, part of the LocalServer: POST
// .../ratings/<project>/add/ with a JSON body {object_type, object_id, rating (1 to 5)} keeps the
// rating for that object of that project and answers the object's ratings so far as
// {"average": ..., "count": ...}; anything else, or a rating out of range, is refused (400).
package com.allevan.vancouverpride.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RatingsBackend {

    /** The ratings given, by project, object type and object id. */
    private final Map<String, List<Integer>> ratings = new ConcurrentHashMap<>();

    /** Whether path is one of this backend's. */
    static boolean serves(String path) {
        return path.contains("/ratings/") && path.endsWith("/add/");
    }

    /** Status and JSON body of the answer to a rating posted at path. */
    synchronized SquareBackend.Reply handle(LocalServer.Request request) {
        String project = request.path.substring(request.path.indexOf("/ratings/") + "/ratings/".length(),
                request.path.length() - "/add/".length());
        int objectType;
        int objectId;
        int stars;
        try {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            objectType = body.get("object_type").getAsInt();
            objectId = body.get("object_id").getAsInt();
            stars = body.get("rating").getAsInt();
        } catch (RuntimeException e) {
            return new SquareBackend.Reply(400, "{\"error\":\"bad_request\"}");
        }
        if (!"POST".equals(request.method) || stars < 1 || stars > 5) {
            return new SquareBackend.Reply(400, "{\"error\":\"bad_request\"}");
        }
        List<Integer> given = ratings.computeIfAbsent(project + "/" + objectType + "/" + objectId, k -> new ArrayList<>());
        given.add(stars);
        double average = given.stream().mapToInt(Integer::intValue).average().orElse(0);
        return new SquareBackend.Reply(200, String.format(Locale.US, "{\"average\":%.2f,\"count\":%d}", average, given.size()));
    }
}
