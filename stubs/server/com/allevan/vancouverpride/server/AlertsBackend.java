// Stand-in for the festival's alerts backend, part of the LocalServer. It keeps in memory the
// devices registered for push (POST .../alerts/android/register.php: the form's registration_id,
// device_id, language, target and tags; one registration per device, the last one wins) and the
// alerts sent to a project (send). From those it serves each project's notification history
// (GET .../history-get/<project>: the ids of its alerts) and each alert's rich content (GET
// .../alerts/<project>/alert-<id>/lang-<n>/<key>/, a list of one alert, as the alert API gives it).
// A person sends an alert to a server started on its own with POST .../alerts/<project>/send (form
// fields id, message, body), as a test's send does.
package com.allevan.vancouverpride.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AlertsBackend {

    private static final String REGISTER = "/alerts/android/register.php";
    private static final String HISTORY = "/history-get/";
    private static final String SEND = "/send";

    /** Registrations by device id: the form fields the device sent. */
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** Alerts sent, by project, oldest first; each holds the alert API's fields. */
    private final Map<String, List<Map<String, String>>> alerts = new ConcurrentHashMap<>();

    static boolean serves(String path) {
        return path.endsWith(REGISTER) || path.endsWith(SEND) || path.contains(HISTORY) || path.matches(".*/alerts/[^/]+/alert-[^/]+/.*");
    }

    /** The registration of [deviceId] (its form fields), or null. */
    public Map<String, String> registration(String deviceId) {
        return registrations.get(deviceId);
    }

    /** Sends an alert to [project]'s devices: it is then in the project's history. */
    public void send(String project, int id, String message, String body) {
        Map<String, String> alert = new HashMap<>();
        alert.put("id", String.valueOf(id));
        alert.put("message", message);
        alert.put("body", body);
        alert.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        alerts.computeIfAbsent(project, p -> new ArrayList<>()).add(alert);
    }

    synchronized SquareBackend.Reply handle(LocalServer.Request request) {
        String path = request.path;
        Map<String, String> form = new HashMap<>();
        for (String field : request.body.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (path.endsWith(SEND) && request.method.equals("POST") && form.get("id") != null) {
            String[] parts = path.split("/");
            send(parts[parts.length - 2], Integer.parseInt(form.get("id")), form.get("message"), form.getOrDefault("body", ""));
            return new SquareBackend.Reply(200, "{\"status\":\"sent\"}");
        }
        if (path.endsWith(REGISTER) && request.method.equals("POST")) {
            if (form.get("registration_id") == null || form.get("device_id") == null) {
                return new SquareBackend.Reply(400, "{\"status\":\"missing registration\"}");
            }
            registrations.put(form.get("device_id"), form);
            return new SquareBackend.Reply(200, "{\"status\":\"registered\"}");
        }
        if (!request.method.equals("GET")) {
            return new SquareBackend.Reply(404, "");
        }
        int history = path.indexOf(HISTORY);
        if (history >= 0) {
            StringBuilder json = new StringBuilder("{\"notifications\":[");
            for (Map<String, String> alert : alerts.getOrDefault(path.substring(history + HISTORY.length()), List.of())) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"id\":").append(alert.get("id")).append(",\"last_read\":null}");
            }
            return new SquareBackend.Reply(200, json.append("]}").toString());
        }
        String[] parts = path.split("/");
        for (int i = 0; i + 2 < parts.length; i++) {
            if (parts[i].equals("alerts")) {
                for (Map<String, String> alert : alerts.getOrDefault(parts[i + 1], List.of())) {
                    if (parts[i + 2].equals("alert-" + alert.get("id"))) {
                        return new SquareBackend.Reply(200, "[{\"id\":\"" + alert.get("id") + "\",\"message\":\""
                                + alert.get("message") + "\",\"date\":\"" + alert.get("date") + "\",\"body\":\""
                                + alert.get("body") + "\"}]");
                    }
                }
            }
        }
        return new SquareBackend.Reply(404, "");
    }
}
