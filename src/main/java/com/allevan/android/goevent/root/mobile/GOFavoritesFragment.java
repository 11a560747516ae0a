/*
 * Lists the shows of the user's favourite events, artists and shows. The fragment observes
 * GOFavoriteManager from view creation to view destruction. Each favourites change or data update
 * calls populateItems, which restarts loader 0. onCreateLoader turns the three favourite id sets
 * into one query with a "?" per id, and SqlCursorLoader runs it. onLoadFinished copies the cursor
 * into ResultRows, replaces the adapter's contents and sets the status view to empty or content.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.goframework.widget.FavoriteButtonCell;
import com.allevan.android.goevent.goframework.widget.ListItemView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.adapters.EventAdapter;
import net.pelvevik.androidcolocator.content.sections.SectionType;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.dates.DateRangeBuilder;
import net.pelvevik.androidcolocator.db.SqlCursorLoader;
import net.pelvevik.androidcolocator.metrics.MetricsNameProvider;
import net.pelvevik.androidcolocator.metrics.ViewMetric;
import net.pelvevik.androidcolocator.navigation.DetailViewConfiguration;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The right menu's Favourites tab: the shows of the user's favourite events, artists and shows
 * (GOFavoriteManager) with their dates, venues and photos; a row opens its detail. It loads again whenever the
 * favourites change or new festival data arrives.
 */
public class GOFavoritesFragment extends BaseMenuFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, MetricsNameProvider, GOFavoriteManager.FavoritesObserver {

    /**
     * One row per show of a favourite (a favourite event's or artist's shows, or a favourite show),
     * with the columns FavoritesLoaderFragment's request names: date, venue (Subtitle) and photo.
     */
    private static final String SQL =
            "SELECT ShowsExtended._id AS Id, ShowsExtended.object_type AS ObjectType, ShowsExtended.object_id AS ObjectId, "
                    + "ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart, "
                    + "ShowsExtended.date_end AS DateEnd, ShowsExtended.time_end AS TimeEnd, "
                    + "ShowsExtended.object_title AS Title, Venues.title AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix "
                    + "FROM ShowsExtended LEFT JOIN Venues ON Venues._id = ShowsExtended.venue_id "
                    + "WHERE (ShowsExtended.object_type = 0 AND ShowsExtended.object_id IN (%1$s)) "
                    + "OR (ShowsExtended.object_type = 2 AND ShowsExtended.object_id IN (%2$s)) OR ShowsExtended._id IN (%3$s) "
                    + "ORDER BY DateStart, TimeStart, Title COLLATE NOCASE";

    /**
     * Set in populateView; onLoadFinished and onLoaderReset use it, so they need populateView to
     * have run first.
     */
    private FavoritesAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rightmenu_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMenu();
        // The observer lives as long as the view, and onDestroyView removes it, so changes while
        // there is no view trigger no reload.
        GOFavoriteManager.getInstance(requireContext()).addObserver(this);
    }

    @Override
    public void onDestroyView() {
        GOFavoriteManager.getInstance(requireContext()).removeObserver(this);
        super.onDestroyView();
    }

    @Override
    protected void populateView(View rootView, Context context) {
        // The status view is kept in the field that onLoadFinished later switches between empty
        // and content.
        statefulView = rootView.findViewById(R.id.stateful_view);
        statefulView.setEmptyTitle(TextManager.getInstance(context).getString(50700));
        adapter = new FavoritesAdapter(context);
        ListView list = rootView.findViewById(R.id.fav_list);
        list.setAdapter(adapter);
        // The tapped position goes through the adapter, whose items are the ResultRows from
        // onLoadFinished.
        list.setOnItemClickListener((parent, item, position, id) -> open((ResultRow) adapter.getItem(position)));
    }

    @Override
    protected void populateItems() {
        // restartLoader drops the previous load and calls onCreateLoader again, so the query is
        // rebuilt from the current favourite sets.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void refreshAfterOTA() {
        // New festival data reloads the whole list.
        populateItems();
    }

    @Override
    public void onFavoritesChanged(boolean addedItems) {
        // Any change, added or removed, reloads the whole list.
        populateItems();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        GOFavoriteManager favorites = GOFavoriteManager.getInstance(requireContext());
        List<String> ids = new ArrayList<>();
        // The marks calls must keep this order: Java evaluates them left to right, so the ids go
        // into the argument list in the order of the placeholders %1$s, %2$s and %3$s. Events {5,
        // 9}, no artists and show {12} give "IN (?,?)", "IN ()" and "IN (?)" with the arguments 5,
        // 9 and 12. SQLite treats an empty IN list as matching nothing.
        String sql = String.format(SQL, marks(favorites.getEvents(), ids), marks(favorites.getArtists(), ids),
                marks(favorites.getShows(), ids));
        // The ids are passed as bound arguments, in the same order as the "?" marks in the SQL.
        return new SqlCursorLoader(requireContext(), sql, ids.toArray(new String[0]));
    }

    /** One "?" for each id, which joins the query's arguments. */
    private static String marks(Set<String> favorites, List<String> args) {
        args.addAll(favorites);
        // An empty set gives an empty string, so that IN clause lists no ids.
        return TextUtils.join(",", Collections.nCopies(favorites.size(), "?"));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        List<ResultRow> rows = new ArrayList<>();
        // The loader hands the same cursor again when the tab comes back.
        for (boolean hasRow = cursor != null && cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
            rows.add(new ResultRow(cursor));
        }
        // Clearing first means the adapter ends up holding only this load's rows.
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
        statefulView.setState(rows.isEmpty() ? StatefulView.EMPTY : StatefulView.CONTENT);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Empties the list when the loader's data goes away.
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /** Opens the detail of the row's event or artist, on its own screen over the menu. */
    private void open(ResultRow row) {
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", row.getInt("ObjectId"));
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", row.getInt("ObjectType"));
        // The detail class comes from the row's object type, the same value put in the arguments.
        startActivity(FeatureHelper.createIntent(getContext(), DetailViewConfiguration.getDetailClassForType(row.getInt("ObjectType")), args));
    }

    /** The favourites as the show lists show them: photo, title, venue and date, and the star. */
    private static class FavoritesAdapter extends EventAdapter {

        FavoritesAdapter(Context context) {
            // The adapter starts with no rows; onLoadFinished fills it.
            super(context, null, null);
        }

        @Override
        public SectionType getAdapterType() {
            return SectionType.Schedule;
        }

        @Override
        protected String getSubtitle(ResultRow data) {
            return data.getString("Subtitle");
        }

        @Override
        protected String getDateText(ResultRow data) {
            StringBuilder date = new StringBuilder();
            // Unlike the search list, the range here uses the show's own end date and end time.
            new DateRangeBuilder(new String[]{"DateStart", "TimeStart", "DateEnd", "TimeEnd"}).appendDateRange(getContext(), date, data);
            return date.toString();
        }

        @Override
        protected ListItemView createItemView(Context context, int viewType) {
            // Every cell is a PhotoCell, which is what lets bindItemView cast the view.
            return new PhotoCell(context);
        }

        @Override
        public void bindItemView(Context context, View view, int position, int viewType) {
            super.bindItemView(context, view, position, viewType);
            ResultRow row = (ResultRow) getItem(position);
            // The thumbnail is chosen by the row's object type, its id and its photo suffix.
            GOImageManager.getInstance(context).loadThumbnail(((PhotoCell) view).photo, row.getInt("ObjectType"),
                    row.getInt("ObjectId"), String.valueOf(row.getString("PhotoSuffix")));
        }
    }

    /** A favourite cell with the photo at its start. */
    private static class PhotoCell extends FavoriteButtonCell {
        final ImageView photo;

        PhotoCell(Context context) {
            super(context);
            photo = new ImageView(context);
            // This is 48 dp in pixels, truncated: a density of 2.0 gives 96 and 1.5 gives 72.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            // Index 0 places the photo ahead of the row's other views.
            getRow().addView(photo, 0, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public ViewMetric getViewMetric() {
        // Reported as a fragment screen view named "favorites".
        HashMap<String, String> params = new HashMap<>();
        params.put("screen_name", "favorites");
        return new ViewMetric(ViewMetric.Category.Fragment, "screenView", params);
    }
}
