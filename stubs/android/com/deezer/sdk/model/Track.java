// Stand-in for the Deezer Android SDK (com.deezer.sdk), which is not served here: a Deezer track,
// with only what the app uses (a Parcelable carried in the audio screen's arguments, its id, and
// what the player lists: title, artist, length, preview and page).
package com.deezer.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {

    private final long id;
    private final String title;
    private final String artistName;
    private final int duration;
    private final String preview;
    private final String link;

    public Track(long id, String title, String artistName, int duration, String preview, String link) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.duration = duration;
        this.preview = preview;
        this.link = link;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }

    /** Length in seconds. */
    public int getDuration() {
        return duration;
    }

    /** The address of the track's playable preview. */
    public String getPreviewUrl() {
        return preview;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeInt(duration);
        dest.writeString(preview);
        dest.writeString(link);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in.readLong(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
