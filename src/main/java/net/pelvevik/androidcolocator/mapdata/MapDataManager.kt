package net.pelvevik.androidcolocator.mapdata

import android.content.Context
import com.allevan.android.goevent.goframework.manager.AppConfig

/**
 * The festival's site maps by venue: config key "map_venue_<venue id>" names the map a venue is
 * drawn on. Venues without one are located by their coordinates instead.
 */
class MapDataManager private constructor(private val context: Context) {

    /** A site map, by its id. */
    class MapInfo(private val mapId: Int) {
        fun getMapId(): Int = mapId
    }

    /**
     * A missing key, or a value that is not a whole number, gives null. "map_venue_12" set to "3"
     * gives MapInfo(3).
     */
    fun getMapForVenue(venueId: Int): MapInfo? =
        AppConfig.getInstance(context).getString("map_venue_$venueId")?.toIntOrNull()?.let { MapInfo(it) }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): MapDataManager = MapDataManager(context!!.applicationContext)
    }
}
