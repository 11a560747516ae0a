package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.DataProvider;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.listing.ListBinder;
import net.pelvevik.androidcolocator.loading.ItemLoader;
import net.pelvevik.androidcolocator.loading.Loadable;

import java.util.Collection;
import java.util.List;

/**
 * A list screen over a {@link DataProvider} whose query waits for a loader (its tag filter): once
 * the loader is done, onContentReady lets the subclass run the provider, and the rows come back
 * through setListData / updateListData. Sort orders show on top when there are several.
 */
public abstract class ProviderListFragment extends GOBaseFragment
        implements ItemLoader.LoadListener, GOSortOrderView.Listener {

    protected BaseAdapter adapter;
    protected DataProvider provider;

    /** Loads the rows again, into a new adapter. */
    public abstract void reload();

    /** The loader of the list's tag filter. */
    protected abstract ItemLoader createLoader(Context context, ItemLoader.LoadListener listener);

    /** The orders offered (the first one shown first), or null for none. */
    protected abstract GOSortOrderView.SortOrder[] getSortOrders(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, R.layout.go_list_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        StatefulView status = view.findViewById(R.id.list_status);
        status.setLoadingText(TextManager.getInstance(context).getString(110));
        status.setEmptyTitle(TextManager.getInstance(context).getString(50700));
        GOSortOrderView.SortOrder[] sortOrders = getSortOrders(context);
        ((GOSortOrderView) view.findViewById(R.id.sort_orders)).setSortOrders(sortOrders, this);
        if (this instanceof AdapterView.OnItemClickListener) {
            ((ListView) view.findViewById(R.id.list)).setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        // The loader reports back to this fragment. Its tag filter reaches the provider only
        // through setLoaderContent.
        createLoader(context, this).load();
    }

    @Override
    public void onLoadFinished(Loadable loadable) {
        // getView() is null if the view was destroyed before the load ended; the list steps then
        // skip it.
        onContentReady(loadable, getView());
    }

    /** The loader is done: the list waits for its rows. */
    protected void onContentReady(Loadable loadable, View view) {
        setStatus(view, StatefulView.LOADING);
    }

    /**
     * Puts the loader's filter into the query and {@code adapter} into the list, which then shows
     * the empty state when {@code empty}, or loads.
     */
    protected void setLoaderContent(View view, ItemLoader loader, BaseAdapter adapter, boolean empty) {
        // The filter goes into the provider even when view is null, so a later query still uses
        // it.
        provider.setTagFilter(loader.getTagFilter());
        show(view, null, adapter, empty);
    }

    /** Shows {@code binder}'s rows, or (no data) the empty state when {@code empty}, or loading. */
    protected void setContent(View view, Object data, ListBinder binder, boolean empty) {
        show(view, data, binder, empty);
    }

    private void show(View view, Object data, ListAdapter adapter, boolean empty) {
        if (view == null) {
            return;
        }
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        // Only a non-empty Collection counts as rows. Anything else, or null, shows empty or
        // loading, as empty says.
        boolean rows = data instanceof Collection && !((Collection<?>) data).isEmpty();
        setStatus(view, rows ? StatefulView.CONTENT : empty ? StatefulView.EMPTY : StatefulView.LOADING);
    }

    /** Shows the first rows of a load, scrolled to the first show still to come. */
    protected void setListData(View view, List<?> data, BaseAdapter adapter, Object placeholder) {
        // empty is true here: a first load with no rows shows the empty state, not loading.
        show(view, data, adapter, true);
        if (view != null) {
            GOListFragment.showBanner(view.findViewById(R.id.ad_banner), adapter);
        }
        if (view != null && provider != null) {
            ((ListView) view.findViewById(R.id.list)).setSelection(provider.getSmartIndex());
        }
    }

    /** Brings the empty state in line with the rows of a later load. */
    protected void updateListData(View view, List<?> data, Object placeholder) {
        // Null counts as no rows.
        boolean rows = data != null && !data.isEmpty();
        setStatus(view, rows ? StatefulView.CONTENT : StatefulView.EMPTY);
    }

    private void setStatus(View view, int state) {
        if (view != null) {
            ((StatefulView) view.findViewById(R.id.list_status)).setState(state);
        }
    }

    @Override
    public void refreshAfterOTA() {
        reload();
    }
}
