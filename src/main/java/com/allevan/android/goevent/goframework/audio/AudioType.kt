package com.allevan.android.goevent.goframework.audio

import net.pelvevik.androidcolocator.audio.PlayerMode

/** The kind of audio source a URL names; it decides how the full player shows it. */
enum class AudioType {
    /**
     * The ordinal is written into parcels by GOAudioTrackItem. Reordering or inserting constants
     * changes what parcelled items read back.
     */
    AudioTypeUnknown,
    /** A live stream (the festival radio). */
    AudioTypeStream,
    /** The festival's own playlist of its artists' tracks, from the bundled data. */
    AudioTypePlaylist,
    AudioTypeSpotify,
    AudioTypeDeezer,
    AudioTypeAppleMusic,
    AudioTypeSoundcloud,
    AudioTypeQobuz,
    AudioTypeTidal;

    /** Streams play as a radio; every other source as a list of tracks. */
    fun getPlayerMode(): PlayerMode = if (this == AudioTypeStream) PlayerMode.Radio else PlayerMode.Playlist
}
