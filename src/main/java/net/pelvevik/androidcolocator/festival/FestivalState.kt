package net.pelvevik.androidcolocator.festival

/**
 * Where now stands against the festival (or a campaign within it).
 */
object FestivalState {
    enum class TrackingMode {
        Before,
        During,
        After,
        /** The dates to compare with are not known. */
        Unknown
    }
}
