// Stand-in for the app's backends (consent, alerts and notification history, favourites and
// account, data updates, Showclix, ...): one small HTTP server on this machine. The app reaches it
// through the goevent.server setting (BuildEnvironment), which puts each backend's host name as
// the first path segment. It keeps its own state in memory:
//  - POST .../api/v1 records a consent record (body and token header); GET .../api/v1 lists them;
//  - PUT stores a document at its path, which GET then serves (data versions and zips, the
//    notification history, ...); a path with no document gives 404;
//  - Square ordering (vendors, menus, orders and payments) and its receipts: see SquareBackend;
//  - POST .../ratings/<project>/add/ keeps an object's rating and answers its average: see RatingsBackend;
//  - the Deezer API (catalogue search, top tracks, users' playlists): see DeezerBackend;
//  - Showclix members and their sign-in links: see ShowclixBackend;
//  - push registrations, alerts sent, the notification history: see AlertsBackend;
//  - POST .../spotify/refresh/<project> exchanges a refresh token (form field refresh_token) that
//    it granted (grantSpotifyRefreshToken) for a new access token it issues, valid for an hour;
//  - POST to the PT platform (api.events.example) records what it is sent at its path, as PUT
//    does (an attendee's registration), so GET serves it back;
//  - the account and favourites routes: see FavoritesBackend; the Weezevent wallet: see
//    WeezeventBackend;
//  - every request is logged, so tests see what the app sent; those being answered are counted
//    (inFlight), so the start command waits for them.
// Started on its own or by the start command (startFestival), it holds the festival's Square shop
// from festival-shop.json beside it; the tests build their own shops.
// Run on its own with:  java -cp target/test-classes com.allevan.vancouverpride.server.LocalServer [port]
package com.allevan.vancouverpride.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalServer {

    /** The port that the build's goevent.server setting names. */
    public static final int PORT = 8907;

    /** One request as the app sent it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Request> consentRecords = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    private final SquareBackend square = new SquareBackend();
    private final RatingsBackend ratings = new RatingsBackend();
    private final DeezerBackend deezer = new DeezerBackend();
    private final ShowclixBackend showclix = new ShowclixBackend();
    private final FavoritesBackend favorites = new FavoritesBackend();
    private final WeezeventBackend weezevent = new WeezeventBackend();
    private final AlertsBackend alerts = new AlertsBackend();
    /** Spotify refresh tokens granted, with the project each was granted for. */
    private final Map<String, String> spotifyRefreshTokens = new ConcurrentHashMap<>();
    /** Spotify access tokens issued, with the time (ms) each expires. */
    private final Map<String, Long> spotifyAccessTokens = new ConcurrentHashMap<>();
    private static final long SPOTIFY_TOKEN_SECONDS = 3600;
    /** Requests being answered now (the start command waits for them). */
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            inFlight.incrementAndGet();
            try {
                handle(exchange);
            } finally {
                inFlight.decrementAndGet();
            }
        });
    }

    public static LocalServer start(int port) throws IOException {
        LocalServer local = new LocalServer(port);
        local.server.start();
        return local;
    }

    /** Starts a server holding the festival's Square shop (festival-shop.json beside this class). */
    public static LocalServer startFestival(int port) throws IOException {
        LocalServer local = start(port);
        try (java.io.InputStream shop = LocalServer.class.getResourceAsStream("festival-shop.json")) {
            local.square.load(new String(shop.readAllBytes(), StandardCharsets.UTF_8));
        }
        return local;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** How many requests are being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    public List<Request> consentRecords() {
        synchronized (consentRecords) {
            return new ArrayList<>(consentRecords);
        }
    }

    /** The Square ordering backend's shops. */
    public SquareBackend square() {
        return square;
    }

    /** The Deezer API's catalogue and users' playlists. */
    public DeezerBackend deezer() {
        return deezer;
    }

    /** The Showclix member backend: its members and the sign-in links it issued. */
    public ShowclixBackend showclix() {
        return showclix;
    }

    /** The account and favourites backend's users. */
    public FavoritesBackend favorites() {
        return favorites;
    }

    /** The Weezevent cashless wallet's accounts. */
    public WeezeventBackend weezevent() {
        return weezevent;
    }

    /** The alerts backend: push registrations, alerts sent and their history. */
    public AlertsBackend alerts() {
        return alerts;
    }

    /** Stores a document, as a PUT to its path would. */
    public void publish(String path, byte[] content) {
        documents.put(path, content);
    }

    /** Grants a Spotify refresh token for [project], as a Spotify sign-in through the backend would. */
    public String grantSpotifyRefreshToken(String project) {
        String token = "refresh-" + java.util.UUID.randomUUID();
        spotifyRefreshTokens.put(token, project);
        return token;
    }

    /** Whether [token] is an access token this server issued that has not expired. */
    public boolean isSpotifyAccessTokenValid(String token) {
        Long expiry = token == null ? null : spotifyAccessTokens.get(token);
        return expiry != null && System.currentTimeMillis() < expiry;
    }

    /** Exchanges the form's refresh token for a new access token; an unknown one is refused. */
    private byte[] refreshSpotifyToken(String project, String form) {
        String refreshToken = null;
        for (String field : form.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0 && field.substring(0, eq).equals("refresh_token")) {
                refreshToken = java.net.URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        if (refreshToken == null || !project.equals(spotifyRefreshTokens.get(refreshToken))) {
            return null;
        }
        String accessToken = "access-" + java.util.UUID.randomUUID();
        spotifyAccessTokens.put(accessToken, System.currentTimeMillis() + SPOTIFY_TOKEN_SECONDS * 1000);
        return ("{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":"
                + SPOTIFY_TOKEN_SECONDS + "}").getBytes(StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Request request = new Request(exchange.getRequestMethod(), path,
                new java.util.HashMap<>(exchange.getRequestHeaders()), new String(body, StandardCharsets.UTF_8));
        requests.add(request);

        // The backends with their own routes answer first; the rest are documents and records.
        String query = exchange.getRequestURI().getRawQuery();
        SquareBackend.Reply reply = SquareBackend.serves(path) ? square.handle(request, query)
                : RatingsBackend.serves(path) ? ratings.handle(request)
                : DeezerBackend.serves(path) ? deezer.handle(request, query)
                : ShowclixBackend.serves(path) ? showclix.handle(request, query)
                : FavoritesBackend.serves(path) ? favorites.handle(request, exchange.getResponseHeaders())
                : WeezeventBackend.serves(path) ? weezevent.handle(request, query, exchange.getResponseHeaders())
                : AlertsBackend.serves(path) ? alerts.handle(request)
                : null;
        if (reply != null) {
            respond(exchange, reply.status, reply.body);
            return;
        }

        switch (request.method) {
            case "PUT":
                documents.put(path, body);
                respond(exchange, 201, new byte[0]);
                return;
            case "POST":
                int refresh = path.indexOf("/spotify/refresh/");
                if (refresh >= 0) {
                    byte[] token = refreshSpotifyToken(path.substring(refresh + "/spotify/refresh/".length()), request.body);
                    if (token != null) {
                        respond(exchange, 200, token);
                    } else {
                        respond(exchange, 400, "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                if (path.startsWith("/api.events.example/")) {
                    documents.put(path, body);
                    respond(exchange, 201, new byte[0]);
                    return;
                }
                if (path.endsWith("/api/v1")) {
                    consentRecords.add(request);
                    respond(exchange, 200, "{\"status\":\"recorded\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                break;
            case "GET":
                if (path.endsWith("/api/v1")) {
                    StringBuilder list = new StringBuilder("[");
                    for (Request record : consentRecords()) {
                        list.append(list.length() > 1 ? "," : "").append(record.body);
                    }
                    respond(exchange, 200, list.append(']').toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] document = documents.get(path);
                if (document != null) {
                    respond(exchange, 200, document);
                    return;
                }
                break;
            default:
                break;
        }
        respond(exchange, 404, new byte[0]);
    }

    private static void respond(HttpExchange exchange, int status, byte[] content) throws IOException {
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        startFestival(port);
        System.out.println("Local backends on http://127.0.0.1:" + port + "/ (Ctrl-C to stop)");
    }
}
