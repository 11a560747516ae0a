package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.b4.b;
import net.pelvevik.androidcolocator.db.CursorHelper;
import net.pelvevik.androidcolocator.metrics.MetricsNameProvider;
import net.pelvevik.androidcolocator.metrics.ViewMetric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The right menu's Favourites tab: the user's favourite events, artists and shows
 * (GOFavoriteManager) by their titles in the festival database. It loads again whenever the
 * favourites change or new festival data arrives.
 */
public class GOFavoritesFragment extends BaseMenuFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, MetricsNameProvider, GOFavoriteManager.FavoritesObserver {

    /** One row per favourite; Title as FavoritesLoaderFragment's request names it. */
    private static final String SQL =
            "SELECT _id AS Id, 0 AS ObjectType, _id AS ObjectId, title AS Title FROM Events WHERE _id IN (%1$s) "
                    + "UNION ALL SELECT _id, 2, _id, title FROM Artists WHERE _id IN (%2$s) "
                    + "UNION ALL SELECT _id, 1, _id, object_title FROM ShowsExtended WHERE _id IN (%3$s) "
                    + "ORDER BY Title COLLATE NOCASE";

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rightmenu_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMenu();
        GOFavoriteManager.getInstance(requireContext()).addObserver(this);
    }

    @Override
    public void onDestroyView() {
        GOFavoriteManager.getInstance(requireContext()).removeObserver(this);
        super.onDestroyView();
    }

    @Override
    protected void populateView(View rootView, Context context) {
        statefulView = rootView.findViewById(R.id.stateful_view);
        statefulView.setEmptyTitle(TextManager.getInstance(context).getString(50700));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ((ListView) rootView.findViewById(R.id.fav_list)).setAdapter(adapter);
    }

    @Override
    protected void populateItems() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void refreshAfterOTA() {
        populateItems();
    }

    @Override
    public void onFavoritesChanged(boolean addedItems) {
        populateItems();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        GOFavoriteManager favorites = GOFavoriteManager.getInstance(requireContext());
        List<String> ids = new ArrayList<>();
        String sql = String.format(SQL, marks(favorites.getEvents(), ids), marks(favorites.getArtists(), ids),
                marks(favorites.getShows(), ids));
        return new b(requireContext(), sql, ids.toArray(new String[0]));
    }

    /** One "?" for each id, which joins the query's arguments. */
    private static String marks(Set<String> favorites, List<String> args) {
        args.addAll(favorites);
        return TextUtils.join(",", Collections.nCopies(favorites.size(), "?"));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        adapter.clear();
        // The loader hands the same cursor again when the tab comes back.
        for (boolean row = cursor != null && cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            adapter.add(CursorHelper.getString(cursor, "Title"));
        }
        statefulView.setState(adapter.isEmpty() ? StatefulView.EMPTY : StatefulView.CONTENT);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.clear();
    }

    @Override
    public ViewMetric getViewMetric() {
        HashMap<String, String> params = new HashMap<>();
        params.put("screen_name", "favorites");
        return new ViewMetric(ViewMetric.Category.Fragment, "screenView", params);
    }
}
