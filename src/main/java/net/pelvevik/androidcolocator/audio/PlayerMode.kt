package net.pelvevik.androidcolocator.audio

/** How the full player shows a source: a list of tracks, or one endless stream. */
enum class PlayerMode {
    /**
     * Playlist lists the tracks; Radio shows one continuous stream with no list.
     */
    Playlist,
    Radio
}
