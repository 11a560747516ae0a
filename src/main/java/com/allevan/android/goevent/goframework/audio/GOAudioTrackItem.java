/*
 * Holds one playable item as plain fields and is Parcelable, so lists of items can travel in
 * broadcast extras. Its source id is fixed at construction from the url it was given, and changing
 * the url later leaves that id as it was. Several getters give the same field under other names
 * for different callers: the name as title and track name, the artist as subtitle, and id as track
 * id. The parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package com.allevan.android.goevent.goframework.audio;

import android.os.Parcel;
import android.os.Parcelable;

import net.pelvevik.androidcolocator.audio.ProviderType;

import java.util.Locale;

/**
 * One playable item: a track of a source (playlist, album, ...) or a stream. It keeps the address of
 * the source it came from ({@link #getUrl()} until a track address replaces it) and that source's id
 * ({@link #getAudioId()}), by which screens tell their own items from others.
 */
public class GOAudioTrackItem implements Parcelable {

    private final AudioType audioType;
    /**
     * Computed once from the constructor's url; setUrl leaves it unchanged, so an item keeps
     * matching its source after its address is replaced.
     */
    private final int audioId;
    private int id;
    private String url;
    private String streamUrl;
    private String name;
    private String artistName;
    private int duration;
    private String externalUrl;
    private String albumName;
    private String albumImageUrl;
    private String albumThumbUrl;
    private String collectionName;
    private String collectionImageUrl;

    public GOAudioTrackItem(AudioType audioType, String url) {
        this.audioType = audioType;
        this.url = url;
        this.audioId = AudioServiceName.fromUrl(url);
    }

    public AudioType getAudioType() { return audioType; }

    public int getAudioId() { return audioId; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    /** The item's id as the services report it. */
    public int getTrackId() { return id; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    /** The address the media player plays. */
    public String getStreamUrl() { return streamUrl; }

    public void setStreamUrl(String streamUrl) { this.streamUrl = streamUrl; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getTrackName() { return name; }

    public String getTitle() { return name; }

    public String getArtistName() { return artistName; }

    public void setArtistName(String artistName) { this.artistName = artistName; }

    public String getSubtitle() { return artistName; }

    /** Length in milliseconds; 0 when unknown (streams). */
    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    /** The length as m:ss, empty when unknown. */
    public String getTrackDuration() {
        // Zero and negative lengths both count as unknown.
        if (duration <= 0) {
            return "";
        }
        int seconds = duration / 1000;
        // For example, 125000 ms is 125 s and gives "2:05", and 999 ms gives "0:00". Locale.US
        // keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public String getDetail() { return getTrackDuration(); }

    public boolean isRadio() { return audioType == AudioType.AudioTypeStream; }

    public ProviderType getProvider() {
        // Only Spotify and Deezer map to a provider; every other type, the stream and the playlist
        // included, gives NoProvider.
        if (audioType == AudioType.AudioTypeSpotify) return ProviderType.Spotify;
        if (audioType == AudioType.AudioTypeDeezer) return ProviderType.Deezer;
        return ProviderType.NoProvider;
    }

    public String getExternalUrl() { return externalUrl; }

    public void setExternalUrl(String externalUrl) { this.externalUrl = externalUrl; }

    /** The page to share: the service's own page when known, else the item's address. */
    public String getPermalinkURL() { return externalUrl != null ? externalUrl : url; }

    public String getAlbumName() { return albumName; }

    public void setAlbumName(String albumName) { this.albumName = albumName; }

    public String getAlbumImageUrl() { return albumImageUrl; }

    public void setAlbumImageUrl(String albumImageUrl) { this.albumImageUrl = albumImageUrl; }

    public String getAlbumThumbUrl() { return albumThumbUrl; }

    public void setAlbumThumbUrl(String albumThumbUrl) { this.albumThumbUrl = albumThumbUrl; }

    public String getCollectionName() { return collectionName; }

    public void setCollectionName(String collectionName) { this.collectionName = collectionName; }

    public void setCollectionImageUrl(String collectionImageUrl) { this.collectionImageUrl = collectionImageUrl; }

    /** The cover: the collection's image, else the album's. */
    public String getImageURL() { return collectionImageUrl != null ? collectionImageUrl : albumImageUrl; }

    /** Whether [other] is this same item of this same source. */
    public boolean isSameItem(GOAudioTrackItem other) {
        // Compares the source id, the id and the stream address; names, artists and images are
        // ignored, and two null stream addresses count as equal.
        return other != null && other.audioId == audioId && other.id == id
                && (streamUrl == null ? other.streamUrl == null : streamUrl.equals(other.streamUrl));
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a field added to one side but not
     * the other shifts every field after it.
     */
    protected GOAudioTrackItem(Parcel in) {
        // The type travels as its ordinal, so both ends must see the same order of AudioType
        // constants.
        audioType = AudioType.values()[in.readInt()];
        audioId = in.readInt();
        id = in.readInt();
        url = in.readString();
        streamUrl = in.readString();
        name = in.readString();
        artistName = in.readString();
        duration = in.readInt();
        externalUrl = in.readString();
        albumName = in.readString();
        albumImageUrl = in.readString();
        albumThumbUrl = in.readString();
        collectionName = in.readString();
        collectionImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // audioType must be non-null here, or writing the ordinal fails.
        dest.writeInt(audioType.ordinal());
        dest.writeInt(audioId);
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(streamUrl);
        dest.writeString(name);
        dest.writeString(artistName);
        dest.writeInt(duration);
        dest.writeString(externalUrl);
        dest.writeString(albumName);
        dest.writeString(albumImageUrl);
        dest.writeString(albumThumbUrl);
        dest.writeString(collectionName);
        dest.writeString(collectionImageUrl);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Needed to read these items back, as the receivers of ACTION_TRACKS_LOADED do from the
     * parcelable list.
     */
    public static final Creator<GOAudioTrackItem> CREATOR = new Creator<GOAudioTrackItem>() {
        @Override
        public GOAudioTrackItem createFromParcel(Parcel in) { return new GOAudioTrackItem(in); }

        @Override
        public GOAudioTrackItem[] newArray(int size) { return new GOAudioTrackItem[size]; }
    };
}
