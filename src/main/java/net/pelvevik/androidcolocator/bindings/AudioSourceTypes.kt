package net.pelvevik.androidcolocator.bindings

import com.allevan.android.goevent.goframework.audio.AudioType

/** Tells audio sources apart: the type of a URL, and the streaming service that plays a type. */
object AudioSourceTypes {

    /** The services the full player has a presenter for. */
    enum class StreamingService {
        /**
         * fromType never returns SpotifyPartner or DeezerPartner.
         */
        AppleMusic, Spotify, SpotifyPartner, Deezer, DeezerPartner, Soundcloud, Qobuz, Tidal, Direct
    }

    /** The app's own playlist address (config "playlist_url"). */
    const val PLAYLIST_SCHEME = "goevent://playlist"

    @JvmStatic
    fun fromUrl(url: String?): AudioType {
        // Lowercased first, so matching ignores case; a null url gives Unknown.
        val value = url?.lowercase() ?: return AudioType.AudioTypeUnknown
        return when {
            // Order matters: the playlist scheme and the service hosts are tested before the
            // generic http prefix, or every service link would be a plain stream.
            value.startsWith(PLAYLIST_SCHEME) -> AudioType.AudioTypePlaylist
            value.startsWith("spotify:") || value.contains("open.spotify.com") -> AudioType.AudioTypeSpotify
            value.contains("deezer.com") -> AudioType.AudioTypeDeezer
            value.contains("music.apple.com") -> AudioType.AudioTypeAppleMusic
            value.contains("soundcloud.com") -> AudioType.AudioTypeSoundcloud
            value.contains("qobuz.com") -> AudioType.AudioTypeQobuz
            value.contains("tidal.com") -> AudioType.AudioTypeTidal
            value.startsWith("http") -> AudioType.AudioTypeStream
            else -> AudioType.AudioTypeUnknown
        }
    }

    /** The service that plays [type]; null for an unknown type. */
    @JvmStatic
    fun fromType(type: AudioType?): StreamingService? = when (type) {
        // Plain streams and the app's own playlist both play directly.
        AudioType.AudioTypeStream, AudioType.AudioTypePlaylist -> StreamingService.Direct
        AudioType.AudioTypeSpotify -> StreamingService.Spotify
        AudioType.AudioTypeDeezer -> StreamingService.Deezer
        AudioType.AudioTypeAppleMusic -> StreamingService.AppleMusic
        AudioType.AudioTypeSoundcloud -> StreamingService.Soundcloud
        AudioType.AudioTypeQobuz -> StreamingService.Qobuz
        AudioType.AudioTypeTidal -> StreamingService.Tidal
        else -> null
    }
}
