package net.pelvevik.androidcolocator.festival

/**
 * Where now stands against the festival (or a campaign within it).
 */
object FestivalState {
    /** [value] is the number a query writes for the mode (Discover's OnAir column). */
    enum class TrackingMode(val value: Int) {
        /**
         * 0 to 2 follow the festival's course; Unknown lies outside it at -1.
         */
        Before(0),
        During(1),
        After(2),
        /** The dates to compare with are not known. */
        Unknown(-1)
    }
}
