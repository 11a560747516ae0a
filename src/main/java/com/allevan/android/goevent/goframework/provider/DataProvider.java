package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;

import net.pelvevik.androidcolocator.content.sections.SectionType;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.QueryHelper;
import net.pelvevik.androidcolocator.listing.DateTimeSection;
import net.pelvevik.androidcolocator.loaders.TagFilter;

import java.util.ArrayList;

/**
 * A list's data source: runs its SQL request on the festival database through the activity's
 * loader machinery (under the provider's loader id) and hands the rows to its listener on the
 * main thread. The request's ##TAG_FILTER## and ##SORT_ORDER## markers are filled in here.
 */
public abstract class DataProvider {

    /** Receives a provider's rows, or the news that its request failed. */
    public interface ProviderListener {
        void onDataLoaded(ArrayList<ResultRow> data);

        void onDataLoadedWithError();
    }

    private static final String TAG_FILTER = "##TAG_FILTER##";
    private static final String SORT_ORDER = "##SORT_ORDER##";
    /** The key under which a row carries the title of its section (see setSortOrder). */
    public static final String SECTION = "##SECTION##";

    protected final FragmentActivity activity;
    private ProviderListener listener;
    /**
     * Until setSortOrder is called, ##SORT_ORDER## becomes the column name SortOrder.
     */
    private String sortOrder = "SortOrder";
    private GOSortOrderView.SortOrder sections;
    private String tagSelection;
    /**
     * Written on the loader's background thread and read on the main thread; volatile makes the
     * new value visible there.
     */
    private volatile int smartIndex;

    protected DataProvider(FragmentActivity activity, ProviderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public abstract String getRequest();

    public abstract int getLoaderId();

    /** The object type (0 event, 1 show, 2 artist, 3 performance) of rows that name none. */
    public abstract int getDefaultObjectType();

    public SectionType getSectionType() {
        return null;
    }

    /** The values of the request's "?" placeholders, in order. */
    protected String[] getRequestArgs() {
        return new String[0];
    }

    /** A disabled section loads nothing: its listener gets an empty list. */
    public boolean isSectionEnabled(Context context) {
        return true;
    }

    /** Where the section stands among the others of a combined list. */
    public int getPosition(Context context) {
        return 0;
    }

    /** The cell layout variant that the list uses for the section's rows. */
    public int getCellLayout(Context context) {
        return 1;
    }

    /** How many rows a list shows before it offers more. */
    public int getPageSize(Context context) {
        return Integer.MAX_VALUE;
    }

    /** Whether ##TAG_FILTER## stands inside a WHERE clause (a filter then joins it with AND). */
    public boolean getTagFormatterInWhereCondition() {
        return false;
    }

    /**
     * A listener other than the current one leaves the current one in place.
     */
    public void removeListener(ProviderListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * The order that fills ##SORT_ORDER## from the next run on; its factories, if any, give each
     * row its section (under {@link #SECTION}) and the smart index.
     */
    public void setSortOrder(GOSortOrderView.SortOrder order) {
        sortOrder = order.getOrder();
        sections = order;
    }

    /** The filter whose selection fills ##TAG_FILTER## from the next run on (null: none). */
    public void setTagFilter(TagFilter filter) {
        tagSelection = filter != null ? filter.getSelection() : null;
    }

    /** The row a list opens at: the first show not yet begun, once the sort order can tell. */
    public int getSmartIndex() {
        return smartIndex;
    }

    /** The request with its markers filled in. */
    private String buildRequest() {
        // Example: selection "TagId = 3" gives " WHERE TagId = 3", or " AND TagId = 3" inside a
        // WHERE clause. A null or empty selection gives "".
        String filter = tagSelection == null || tagSelection.isEmpty() ? ""
                : (getTagFormatterInWhereCondition() ? " AND " : " WHERE ") + tagSelection;
        return getRequest().replace(TAG_FILTER, filter).replace(SORT_ORDER, sortOrder);
    }

    /** Loads (again) in the background; the listener is called on the main thread. */
    public void run() {
        // restartLoader drops any load in progress under this id and runs again with the current
        // filter and order.
        LoaderManager.getInstance(activity).restartLoader(getLoaderId(), null, callbacks);
    }

    private final LoaderManager.LoaderCallbacks<ArrayList<ResultRow>> callbacks =
            new LoaderManager.LoaderCallbacks<ArrayList<ResultRow>>() {
                @NonNull
                @Override
                public Loader<ArrayList<ResultRow>> onCreateLoader(int id, Bundle args) {
                    // Application context, so the loader, which outlives configuration changes,
                    // does not hold the activity.
                    return new RowsLoader(activity.getApplicationContext(), DataProvider.this);
                }

                @Override
                public void onLoadFinished(@NonNull Loader<ArrayList<ResultRow>> loader,
                                           ArrayList<ResultRow> data) {
                    // After removeListener, results are dropped.
                    if (listener == null) {
                        return;
                    }
                    // null comes from RowsLoader when the query fails. A disabled section gives an
                    // empty list, not an error.
                    if (data == null) {
                        listener.onDataLoadedWithError();
                    } else {
                        listener.onDataLoaded(data);
                    }
                }

                @Override
                public void onLoaderReset(@NonNull Loader<ArrayList<ResultRow>> loader) {
                }
            };

    /** Runs the provider's request off the main thread; null stands for a failed request. */
    private static class RowsLoader extends AsyncTaskLoader<ArrayList<ResultRow>> {
        private final DataProvider provider;

        RowsLoader(Context context, DataProvider provider) {
            super(context);
            this.provider = provider;
        }

        @Override
        protected void onStartLoading() {
            // No result is kept between starts, so each start runs the query again.
            forceLoad();
        }

        @Override
        public ArrayList<ResultRow> loadInBackground() {
            ArrayList<ResultRow> result = new ArrayList<>();
            if (!provider.isSectionEnabled(getContext())) {
                return result;
            }
            Cursor cursor = QueryHelper.query(
                    GOSQLiteProvider.getInstance(getContext()).getDatabase(), provider.buildRequest(), provider.getRequestArgs());
            // No cursor means the query failed, which is reported as an error.
            if (cursor == null) {
                return null;
            }
            GOSortOrderView.SortOrder order = provider.sections;
            GOSortOrderView.SectionColumn section = order != null && order.getSectionFactory() != null
                    ? order.getSectionFactory().buildSortColumn(cursor) : null;
            DateTimeSection start = order != null && order.getDateTimeSectionFactory() != null
                    ? order.getDateTimeSectionFactory().buildDateTimeSortColumn(cursor) : null;
            int smartIndex = -1;
            try {
                while (cursor.moveToNext()) {
                    ResultRow row = new ResultRow(cursor);
                    if (section != null) {
                        row.put(SECTION, section.getSection());
                    }
                    // The first row whose start is not past becomes the smart index; later rows
                    // leave it.
                    if (start != null && smartIndex < 0 && !start.isPast()) {
                        smartIndex = result.size();
                    }
                    result.add(row);
                }
                // With no such row (all past, or no date sections) the list opens at row 0. A
                // failed query leaves the previous value.
                provider.smartIndex = Math.max(smartIndex, 0);
            } finally {
                // Closed even when reading a row throws.
                cursor.close();
            }
            return result;
        }
    }
}
