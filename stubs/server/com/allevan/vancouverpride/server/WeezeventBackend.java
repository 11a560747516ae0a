// Stand-in for the Weezevent (nemopay) cashless wallet, part of the LocalServer: a plain payment
// service with its own accounts, sessions, tokens and balances in memory. Only an account that a
// test's own call registered (register) can sign in, and a balance is zero unless a test credits
// it (credit).
//  - GET widget.nemopay.net/ is the sign-in page (a form); POST widget.nemopay.net/login signs in
//    (form login, password, system_id) and sets the session cookie session%2B<system_id>, or is
//    refused (401) for an account it does not know;
//  - POST api.nemopay.net/services/MYACCOUNT/getAuthToken?sessionid= swaps a signed-in session for
//    a token ({"key"}); loginAuthToken (form token) gives a token's account a new session
//    ({"sessionid"}); getUserDetails?sessionid= answers the account's balances in cents
//    ({"balances": {wallet: cents}}); setExternalId?sessionid= and setExternalIdWithoutUser keep the
//    app's user id (form type, id). An unknown session or token is refused (401).
package com.allevan.vancouverpride.server;

import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeezeventBackend {

    private static final String WIDGET = "/widget.nemopay.net/";
    private static final String SERVICES = "/api.nemopay.net/services/MYACCOUNT/";

    private static final class Account {
        final String systemId;
        final String password;
        final String wallet = "wallet-" + UUID.randomUUID();
        long cents;

        Account(String systemId, String password) {
            this.systemId = systemId;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    /** The app user ids sent (type:id), signed in or not. */
    private final List<String> externalIds = new ArrayList<>();

    static boolean serves(String path) {
        return path.startsWith(WIDGET) || path.startsWith(SERVICES);
    }

    /** Opens an account of [systemId] that signs in with [login] and [password]. */
    public void register(String systemId, String login, String password) {
        accounts.put(login, new Account(systemId, password));
    }

    /** Puts [cents] on [login]'s wallet. */
    public void credit(String login, long cents) {
        accounts.get(login).cents += cents;
    }

    public synchronized List<String> externalIds() {
        return new ArrayList<>(externalIds);
    }

    synchronized SquareBackend.Reply handle(LocalServer.Request request, String query, Headers responseHeaders) {
        Map<String, String> form = FavoritesBackend.form(request.body);
        Map<String, String> params = FavoritesBackend.form(query == null ? "" : query);
        if (request.path.equals(WIDGET) && request.method.equals("GET")) {
            responseHeaders.add("Content-Type", "text/html");
            return new SquareBackend.Reply(200, "<form method=\"post\" action=\"login\"><input name=\"login\">"
                    + "<input name=\"password\" type=\"password\"><button>Sign in</button></form>");
        }
        if (request.path.equals(WIDGET + "login")) {
            Account account = accounts.get(form.getOrDefault("login", ""));
            if (account == null || !account.password.equals(form.get("password"))
                    || !account.systemId.equals(form.get("system_id"))) {
                return new SquareBackend.Reply(401, "Unknown account or wrong password");
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, account);
            responseHeaders.add("Set-Cookie", "session%2B" + account.systemId + "=" + session);
            return new SquareBackend.Reply(200, "Signed in");
        }
        if (!request.path.startsWith(SERVICES)) {
            return new SquareBackend.Reply(404, "");
        }
        Account account = sessions.get(params.getOrDefault("sessionid", ""));
        if (account != null && !account.systemId.equals(params.get("system_id"))) {
            account = null;
        }
        switch (request.path.substring(SERVICES.length())) {
            case "getAuthToken":
                if (account == null) {
                    break;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                return new SquareBackend.Reply(200, "{\"key\":\"" + token + "\"}");
            case "loginAuthToken":
                Account owner = tokens.get(form.getOrDefault("token", ""));
                if (owner == null) {
                    break;
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, owner);
                return new SquareBackend.Reply(200, "{\"sessionid\":\"" + session + "\"}");
            case "getUserDetails":
                if (account == null) {
                    break;
                }
                return new SquareBackend.Reply(200, "{\"balances\":{\"" + account.wallet + "\":" + account.cents + "}}");
            case "setExternalId":
                if (account == null) {
                    break;
                }
                // falls through: the id is kept as for an anonymous user
            case "setExternalIdWithoutUser":
                externalIds.add(form.get("type") + ":" + form.get("id"));
                return new SquareBackend.Reply(200, "{}");
            default:
                return new SquareBackend.Reply(404, "");
        }
        return new SquareBackend.Reply(401, "{\"error\":\"unknown session\"}");
    }
}
