// Stand-in for the Deezer Android SDK's DeezerConnect (the SDK is not served): the Deezer session
// and the sender of Deezer API requests. Sign-in is a plain stand-in session: whoever asks is signed
// in at once, under an access token of their own, until they log out. Requests go to the Deezer API
// host (api.deezer.com) through the app's backend setting (BuildEnvironment), with the session's
// access token; an answer carrying an "error" throws DeezerError.
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;

import net.pelvevik.androidcolocator.bindings.BuildEnvironment;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class DeezerConnect {

    private static final String API = "https://api.deezer.com/";
    private static final String TOKEN = "access_token";

    private final SharedPreferences session;

    private DeezerConnect(Context context) {
        session = context.getApplicationContext().getSharedPreferences("deezer-session", Context.MODE_PRIVATE);
    }

    public static DeezerConnect a(Context context) {
        return new DeezerConnect(context);
    }

    public boolean isSessionValid() {
        return session.getString(TOKEN, null) != null;
    }

    /** Signs in whoever asks, under a new access token. */
    public void signIn() {
        session.edit().putString(TOKEN, "deezer-" + UUID.randomUUID()).apply();
    }

    /** Logs out: the access token is dropped. */
    public void logout(Context context) {
        session.edit().remove(TOKEN).apply();
    }

    /** Sends [request] and gives the Deezer API's JSON answer. */
    public String requestSync(DeezerRequest request) throws IOException, DeezerError {
        StringBuilder url = new StringBuilder(BuildEnvironment.url(API + request.getPath()));
        String token = session.getString(TOKEN, null);
        char separator = '?';
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            url.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        if (token != null) {
            url.append(separator).append(TOKEN).append('=').append(token);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JSONObject error = body.startsWith("{") ? new JSONObject(body).optJSONObject("error") : null;
            if (error != null || status >= 400) {
                throw new DeezerError(error != null ? error.optString("message") : "HTTP " + status);
            }
            return body;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }
}
