// Stand-in for the Deezer Android SDK (not served): the error the Deezer API answered a request with.
package com.deezer.sdk.network.request.event;

public class DeezerError extends Exception {

    public DeezerError(String message) {
        super(message);
    }
}
