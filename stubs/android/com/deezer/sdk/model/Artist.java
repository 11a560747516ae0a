// Stand-in for the Deezer Android SDK (not served): a Deezer artist, with its id.
package com.deezer.sdk.model;

public class Artist {

    private final long id;

    public Artist(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
