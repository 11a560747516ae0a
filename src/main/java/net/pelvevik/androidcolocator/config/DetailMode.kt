package net.pelvevik.androidcolocator.config

/** How detail screens present their object. */
object DetailMode {
    /**
     * Nested in an object, so code refers to it as DetailMode.Kind.
     */
    enum class Kind {
        /** An event with its shows and the artists performing in them. */
        Event,

        /** An event that presents one artist (artists are booked as events). */
        ArtistEvent
    }
}
