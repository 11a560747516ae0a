package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import net.pelvevik.androidcolocator.content.sections.SectionType;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.QueryHelper;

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

    protected final FragmentActivity activity;
    private ProviderListener listener;
    private String sortOrder = "SortOrder";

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

    public void removeListener(ProviderListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** The request with its markers filled in. */
    private String buildRequest() {
        return getRequest().replace(TAG_FILTER, "").replace(SORT_ORDER, sortOrder);
    }

    /** Loads (again) in the background; the listener is called on the main thread. */
    public void run() {
        LoaderManager.getInstance(activity).restartLoader(getLoaderId(), null, callbacks);
    }

    private final LoaderManager.LoaderCallbacks<ArrayList<ResultRow>> callbacks =
            new LoaderManager.LoaderCallbacks<ArrayList<ResultRow>>() {
                @NonNull
                @Override
                public Loader<ArrayList<ResultRow>> onCreateLoader(int id, Bundle args) {
                    return new RowsLoader(activity.getApplicationContext(), DataProvider.this);
                }

                @Override
                public void onLoadFinished(@NonNull Loader<ArrayList<ResultRow>> loader,
                                           ArrayList<ResultRow> data) {
                    if (listener == null) {
                        return;
                    }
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
            forceLoad();
        }

        @Override
        public ArrayList<ResultRow> loadInBackground() {
            ArrayList<ResultRow> result = new ArrayList<>();
            if (!provider.isSectionEnabled(getContext())) {
                return result;
            }
            Cursor cursor = QueryHelper.query(
                    GOSQLiteProvider.getInstance(getContext()).getDatabase(), provider.buildRequest());
            if (cursor == null) {
                return null;
            }
            try {
                while (cursor.moveToNext()) {
                    result.add(new ResultRow(cursor));
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }
}
