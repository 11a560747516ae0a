// Stand-in for the Deezer Android SDK (not served): a Deezer artist, with its id and name.
package com.deezer.sdk.model;

public class Artist {

    private final long id;
    private final String name;

    public Artist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
