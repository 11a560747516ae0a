package net.pelvevik.androidcolocator.config

/** This festival's detail screens: its events and artists are separate objects. */
object DetailSettings {
    @JvmStatic
    val kind = DetailMode.Kind.Event
}
