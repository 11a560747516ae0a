package net.pelvevik.androidcolocator.audio

/** The streaming service a player presenter plays through. */
enum class ProviderType {
    /**
     * NoProvider: a presenter that plays through none of the streaming services.
     */
    NoProvider,
    Spotify,
    Deezer
}
