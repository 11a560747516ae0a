// Stand-in for the Deezer Android SDK (not served): a Deezer playlist, with its id, title and page.
package com.deezer.sdk.model;

public class Playlist {

    private final long id;
    private final String title;
    private final String link;

    public Playlist(long id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
