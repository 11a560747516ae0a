/*
 * Supplies the cursor of the user's favorite shows for GOFavoritesFragment. It builds one SQLite
 * query over ShowsExtended joined to Venues, fills in the favorite show ids from
 * GOFavoriteManager, and hands the finished text to an SqlCursorLoader. A show without an end time
 * gets one 75 minutes after its start.
 */
package com.allevan.android.goevent.root.mobile;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;

import java.util.Locale;

public class FavoritesLoaderFragment extends GOFavoritesFragment {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without an attached activity no loader is created and null is returned.
        if(getActivity() != null) {
            // Inside DATETIME, time_start acts as a modifier added to date_start, so the end date
            // rolls over: a 23:30 start with no end gives TimeEnd 00:45 and a DateEnd one day
            // after DateStart. The doubled %% comes out of String.format as a single %, so a title
            // such as 'The Band' sorts as 'band'.
            final String sql =
                    "SELECT ShowsExtended._id AS Id, "
                            + "ShowsExtended.object_type AS ObjectType, "
                            + "ShowsExtended.object_id AS ObjectId, "
                            + "ShowsExtended.ref_date AS ShowDateStart, "
                            + "ShowsExtended.date_start AS DateStart, "
                            + "ShowsExtended.time_start AS TimeStart, "

                            + "CASE WHEN ShowsExtended.time_end IS NULL "
                            + "THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) "
                            + "ELSE ShowsExtended.date_end "
                            + "END AS DateEnd, "

                            + "CASE WHEN ShowsExtended.time_end IS NULL "
                            + "THEN TIME(ShowsExtended.time_start, '+75 minutes') "
                            + "ELSE ShowsExtended.time_end "
                            + "END AS TimeEnd, "

                            + "ShowsExtended.object_title AS Title, "
                            + "Venues.title AS Subtitle, "
                            + "ShowsExtended.object_photo_suffix AS PhotoSuffix, "
                            + "ShowsExtended.tags AS Tags, "
                            + "1 AS TagType, "
                            + "CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') "
                            + "ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder "

                            + "FROM ShowsExtended, Venues "

                            + "WHERE ShowsExtended._id IN (%1$s) "
                            + "AND ShowsExtended.venue_id = Venues._id "

                            + "ORDER BY ShowDateStart ASC, "
                            + "CASE WHEN DateStart IS NULL THEN ShowDateStart ELSE DateStart END ASC, "
                            + "TimeStart ASC, "
                            + "TitleOrder COLLATE LOCALIZED ASC";

            // Ids are joined with commas to fill the IN list; for example 3 and 7 become "3, 7".
            String selectedShows = TextUtils.join(", ", GOFavoriteManager.getInstance(getContext()).getShows());
            String sqlFilled = String.format(Locale.US, sql, selectedShows);
            // No bind arguments are passed, because every value is already in the query text.
            return new net.pelvevik.androidcolocator.db.SqlCursorLoader(getContext(), sqlFilled, null);
        }
        return null;
    }
}
