// Stand-in for the Deezer Android SDK (com.deezer.sdk), which is not served here: a Deezer track,
// with only what the app uses (a Parcelable carried in the audio screen's arguments, and its id).
package com.deezer.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {

    private final long id;

    public Track(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in.readLong());
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
