package net.pelvevik.androidcolocator.config

import net.pelvevik.androidcolocator.config.model.ProjectType

/**
 * The shape of this festival's project. Its programme is organised around events and artists.
 */
object ProjectConfig {
    /**
     * ScheduleConfig reads this when it initialises, so Event makes its favourites ArtistEvent.
     */
    @JvmStatic
    val projectType = ProjectType.Event
}
