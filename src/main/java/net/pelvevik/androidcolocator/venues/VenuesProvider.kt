/*
 * Gives the DataProvider base class the query for all shows at one venue, with that venue's id
 * written into the SQL. Paging size, the section switch and the loader id also come from here.
 * Every row joins a show with its venue, so each one repeats the venue's title, coordinates, pin
 * and rateable flag.
 */
package net.pelvevik.androidcolocator.venues

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.DataProvider
import net.pelvevik.androidcolocator.config.features.SectionsConfig
import java.util.Locale

/**
 * The request inserts venueId through %1$d under Locale.US, and %% yields the literal % of the
 * LIKE pattern. ##TAG_FILTER## stays in the text as a marker inside the WHERE clause, and
 * getTagFormatterInWhereCondition returns true alongside it. TitleOrder lowercases the title and
 * removes every "the ", so "The Band" sorts as "band". NbObjects counts all shows at the venue.
 */
class VenuesProvider(activity: FragmentActivity?, listener: DataProvider.ProviderListener?, private val venueId: Int) : DataProvider(activity, listener) {

    // Shows held at the venue, each row carrying the venue's location and pin details
    override fun getRequest(): String
            = String.format(Locale.US, "SELECT ShowsExtended.object_type                       AS ObjectType, ShowsExtended.object_id                         AS ObjectId, ShowsExtended.object_title                             AS Title, ShowsExtended.object_subtitle                          AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.title                            AS VenueTitle, Venues.subtitle                         AS VenueSubtitle, Venues.gps_latitude                     AS Latitude, Venues.gps_longitude                    AS Longitude, Venues.pin_image                        AS PinImage, Venues.pin_color                        AS PinColor, Venues.is_rateable                      AS Rateable, ShowsExtended._id                               AS Id, ShowsExtended.ref_date                          AS ShowDateStart, ShowsExtended.time_start                        AS ShowTimeStart, ShowsExtended.date_end                          AS ShowDateEnd, ShowsExtended.time_end                          AS ShowTimeEnd, ShowsExtended.tags                              AS Tags, 1                                               AS TagType, (SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder FROM Venues, ShowsExtended WHERE Venues._id = %1\$d AND ShowsExtended.venue_id = Venues._id ##TAG_FILTER## ORDER BY ShowsExtended.ref_date, ShowsExtended.date_start, ShowsExtended.time_start, ShowsExtended.time_end, TitleOrder COLLATE LOCALIZED ASC",
            venueId)

    override fun isSectionEnabled(context: Context): Boolean
            = SectionsConfig.isEnabled(context, SectionsConfig.Venues)

    override fun getDefaultObjectType(): Int = -1

    /**
     * A setting that does not parse as an integer, such as "abc", gives a page size of 1.
     */
    override fun getPageSize(context: Context?): Int = TextManager.getInstance(context).getString(501504).toIntOrNull() ?: 1

    override fun getLoaderId(): Int = LOADER_ID

    override fun getTagFormatterInWhereCondition(): Boolean = true

    companion object {
        private val LOADER_ID = 8
    }
}
