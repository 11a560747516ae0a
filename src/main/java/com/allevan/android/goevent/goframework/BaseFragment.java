package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.DataProvider;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.filter.TagFilter;
import net.pelvevik.androidcolocator.loading.ItemLoader;
import net.pelvevik.androidcolocator.loading.Loadable;
import net.pelvevik.androidcolocator.placeholders.Placeholder;

import java.util.List;

/**
 * A list screen in a layout of the subclass's own (with list, list_container, footer_container
 * and list_status): its loader readies the tag filter, then setupContent starts the subclass's
 * loading; rows are bound through bindAdapter / bindAdapterWithIndex. The list's first row is the
 * filter row.
 */
public abstract class BaseFragment extends GOBaseFragment implements ItemLoader.LoadListener {

    protected BaseAdapter adapter;
    protected DataProvider provider;
    /** True until the first rows arrive. */
    protected boolean loading = true;
    protected ViewGroup listContainer;
    protected ViewGroup footerContainer;
    protected StatefulView statusView;

    private TagFilter tagFormatter;
    private TextView filterRow;

    protected abstract int getLayoutId();

    /** The loader of the list's tag filter. */
    protected abstract ItemLoader createLoader(Context context, ItemLoader.LoadListener listener);

    /** Loads the rows again, into a new adapter. */
    public abstract void resetAdapter();

    /** Draws the timeline again. */
    public abstract void refreshTimeline();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflate(inflater, getLayoutId(), container);
        listContainer = v.findViewById(R.id.list_container);
        footerContainer = v.findViewById(R.id.footer_container);
        statusView = v.findViewById(R.id.list_status);
        statusView.setLoadingText(TextManager.getInstance(v.getContext()).getString(110));
        statusView.setEmptyTitle(TextManager.getInstance(v.getContext()).getString(50700));
        ListView list = v.findViewById(R.id.list);
        filterRow = (TextView) inflater.inflate(R.layout.go_list_filter_row, list, false);
        list.addHeaderView(filterRow);
        if (this instanceof AdapterView.OnItemClickListener) {
            list.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createLoader(view.getContext(), this).load();
    }

    @Override
    public void onLoadFinished(Loadable loadable) {
        ItemLoader loader = (ItemLoader) loadable;
        setupTagFormatter(loader.getTagFilter(), getView());
        setupContent(getView(), loader);
    }

    /** Keeps the list's filter and shows its title in the filter row. */
    protected void setupTagFormatter(TagFilter tagFormatter, View v) {
        this.tagFormatter = tagFormatter;
        filterRow.setText(tagFormatter.getTitle(v.getContext()));
    }

    protected TagFilter getTagFormatter() {
        return tagFormatter;
    }

    /** The filter is ready: the subclass starts loading its rows. */
    protected void setupContent(View v, ItemLoader loader) {
    }

    /** Puts the loader's filter into the provider's query and {@code adapter} into the list. */
    protected void bindAdapter(View v, ItemLoader loader, BaseAdapter adapter, boolean emptyPlaceholder) {
        provider.setTagFilter(loader.getTagFilter());
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        updateVisibility(v, adapter == null || adapter.isEmpty(), emptyPlaceholder);
    }

    /** Brings the list's visibility in line with new rows ({@code placeholder} shows when there are none). */
    protected void bindAdapter(View v, List<?> data, Placeholder placeholder, boolean emptyPlaceholder) {
        if (v != null) {
            updateVisibility(v, data == null || data.isEmpty(), emptyPlaceholder);
        }
    }

    /** Shows {@code adapter}'s first rows, scrolled to row {@code index}. */
    protected void bindAdapterWithIndex(View v, List<?> data, BaseAdapter adapter, int index, boolean emptyPlaceholder) {
        if (v == null) {
            return;
        }
        ListView list = v.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setSelection(index);
        GOListFragment.showBanner(v.findViewById(R.id.ad_banner), adapter);
        updateVisibility(v, data == null || data.isEmpty(), emptyPlaceholder);
    }

    /** The list when it has rows, else the empty state. */
    protected void updateVisibility(View v, boolean isListEmpty, boolean isPlaceholderEmpty) {
        listContainer.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        statusView.setState(isListEmpty ? StatefulView.EMPTY : StatefulView.CONTENT);
        statusView.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshAfterOTA() {
        resetAdapter();
        refreshTimeline();
    }
}
