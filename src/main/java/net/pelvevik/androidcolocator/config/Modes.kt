package net.pelvevik.androidcolocator.config

/** The schedule's modes. */
class Modes {
    /**
     * What a schedule row's favourite star stands for: nothing (Disabled), the show itself (Show),
     * or the event or artist the show presents (ArtistEvent).
     */
    enum class Mode {
        /**
         * ScheduleConfig.mode is always Show or ArtistEvent, never Disabled.
         */
        Disabled,
        Show,
        ArtistEvent
    }
}
