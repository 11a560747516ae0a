// Stand-in for the Showclix member API (the festival's proxy .../showclix/<event>/member/... and
// www.showclix.com/api/member/current), part of the LocalServer. It keeps its own members in memory
// (id, e-mail, password, validation token):
//  - GET member/status?user_email= answers 200 with the member, or 404 when no member has it;
//  - POST member/create {"customer":{"user_email","password"}} creates a member (409 if it exists);
//  - POST member/magic-link {"user_email","link"} issues a sign-in token for a member, kept per
//    e-mail (a new link replaces the earlier token); no mail is sent: the link, with the token in
//    place of its "%s", is printed and given by magicLink(email);
//  - POST member/time-token {"token"} accepts only a token it issued, once, and answers the member
//    with a new validation token; any other token gets 401;
//  - GET member/current with Basic e-mail:password answers that member, else 401.
package com.allevan.vancouverpride.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ShowclixBackend {

    private static final class Member {
        final String id;
        final String email;
        final String password;
        String validationToken = UUID.randomUUID().toString();

        Member(String id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    private final Map<String, Member> members = new LinkedHashMap<>();
    /** The sign-in token issued for each e-mail, and the link that would have been mailed. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> links = new LinkedHashMap<>();

    static boolean serves(String path) {
        return path.contains("/showclix/") && path.contains("/member/") || path.endsWith("/api/member/current");
    }

    /** Creates a member, as a sign-up would; false if the e-mail is taken. */
    public synchronized boolean addMember(String email, String password) {
        if (members.containsKey(email)) {
            return false;
        }
        members.put(email, new Member(String.valueOf(members.size() + 1), email, password));
        return true;
    }

    /** The sign-in link last issued for {@code email}, as it would be mailed; null if none. */
    public synchronized String magicLink(String email) {
        return links.get(email);
    }

    synchronized SquareBackend.Reply handle(LocalServer.Request request, String query) {
        String operation = request.path.substring(request.path.lastIndexOf('/') + 1);
        Map<?, ?> body = request.body.isEmpty() ? Map.of() : (Map<?, ?>) SquareBackend.Json.parse(request.body);
        switch (request.method + " " + operation) {
            case "GET status":
                String email = null;
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("user_email=")) {
                        email = java.net.URLDecoder.decode(pair.substring("user_email=".length()), StandardCharsets.UTF_8);
                    }
                }
                return reply(members.get(email), 404);
            case "POST create":
                Map<?, ?> customer = (Map<?, ?>) body.get("customer");
                if (customer == null || customer.get("user_email") == null) {
                    return new SquareBackend.Reply(400, "{\"error\":\"user_email missing\"}");
                }
                if (!addMember((String) customer.get("user_email"), (String) customer.get("password"))) {
                    return new SquareBackend.Reply(409, "{\"error\":\"member exists\"}");
                }
                return new SquareBackend.Reply(201, json(members.get(customer.get("user_email"))));
            case "POST magic-link":
                Member member = members.get(body.get("user_email"));
                Object link = body.get("link");
                if (member == null || link == null) {
                    return new SquareBackend.Reply(404, "{\"error\":\"no such member\"}");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(member.email, token);
                links.put(member.email, ((String) link).replace("%s", token));
                System.out.println("Showclix sign-in link for " + member.email + ": " + links.get(member.email));
                return new SquareBackend.Reply(200, "{\"status\":\"sent\"}");
            case "POST time-token":
                for (Map.Entry<String, String> issued : tokens.entrySet()) {
                    if (issued.getValue().equals(body.get("token"))) {
                        tokens.remove(issued.getKey());
                        Member signedIn = members.get(issued.getKey());
                        signedIn.validationToken = UUID.randomUUID().toString();
                        return new SquareBackend.Reply(200, json(signedIn));
                    }
                }
                return new SquareBackend.Reply(401, "{\"error\":\"invalid token\"}");
            case "GET current":
                String authorization = request.header("Authorization");
                String[] credentials = authorization == null || !authorization.startsWith("Basic ") ? new String[0]
                        : new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
                Member current = credentials.length == 2 ? members.get(credentials[0]) : null;
                return reply(current != null && credentials[1].equals(current.password) ? current : null, 401);
            default:
                return new SquareBackend.Reply(404, "");
        }
    }

    private static SquareBackend.Reply reply(Member member, int missing) {
        return member == null ? new SquareBackend.Reply(missing, "") : new SquareBackend.Reply(200, json(member));
    }

    private static String json(Member member) {
        return "{\"data\":{\"id\":" + SquareBackend.quote(member.id) + ",\"attributes\":{\"email\":"
                + SquareBackend.quote(member.email) + ",\"validation_token\":" + SquareBackend.quote(member.validationToken) + "}}}";
    }
}
