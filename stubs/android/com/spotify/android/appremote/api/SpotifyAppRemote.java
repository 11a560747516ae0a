// Stand-in for the Spotify App Remote SDK (com.spotify.android:app-remote), which is not served
// here. Only the members the app calls: whether the Spotify app is installed (asked of the package
// manager, as the SDK does), connecting to it (answers connected when it is installed, else fails)
// and disconnecting; the connection state is kept.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class SpotifyAppRemote {

    private static final String SPOTIFY_PACKAGE = "com.spotify.music";

    private boolean connected = true;

    public static boolean isSpotifyInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SPOTIFY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The listener is called before this returns; the SDK answers asynchronously.
     */
    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener listener) {
        if (isSpotifyInstalled(context)) {
            listener.onConnected(new SpotifyAppRemote());
        } else {
            listener.onFailure(new IllegalStateException("Spotify is not installed"));
        }
    }

    public static void disconnect(SpotifyAppRemote remote) {
        if (remote != null) {
            remote.connected = false;
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
