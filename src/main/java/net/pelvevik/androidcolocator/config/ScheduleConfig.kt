package net.pelvevik.androidcolocator.config

import net.pelvevik.androidcolocator.config.model.ProjectType

/** The schedule's settings, from the shape of the festival's project. */
object ScheduleConfig {
    /** Favourites are shows in a show project, else the events and artists the shows present. */
    @JvmField
    val mode = if (ProjectConfig.projectType == ProjectType.Show) Modes.Mode.Show else Modes.Mode.ArtistEvent
}
