package net.pelvevik.androidcolocator.config.model

/**
 * How a festival's programme is organised: around events and artists, or around shows.
 */
enum class ProjectType {
    /**
     * ScheduleConfig maps Show to show favourites and anything else to ArtistEvent.
     */
    Event,
    Show
}
