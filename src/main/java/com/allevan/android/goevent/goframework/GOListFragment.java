package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.DataProvider;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.adapter.SectionListAdapter;
import net.pelvevik.androidcolocator.filter.FilterItem;
import net.pelvevik.androidcolocator.filter.TagFilter;
import net.pelvevik.androidcolocator.model.Ad;

import java.util.List;

/**
 * A list screen over a {@link DataProvider}: the sort orders on top, then a filter row (list
 * position 0) and the rows. Subclasses create the provider in onCreate, name the orders and the
 * filter, and fill the list from the provider's rows through setListContent.
 */
public abstract class GOListFragment extends GOBaseFragment implements GOSortOrderView.Listener {

    protected BaseAdapter adapter;
    protected DataProvider dataProvider;

    private String screenTitle;
    private TagFilter tagFilter;
    private GOSortOrderView sortOrderView;
    private View filterRow;

    /** Loads the rows again, into a new adapter. */
    public abstract void reloadData();

    /** The orders offered, the first one shown first. */
    protected abstract GOSortOrderView.SortOrder[] getSortOrders(Context context);

    /** The filter of the list, from the screen's arguments. */
    protected abstract TagFilter createTagFilter(Context context, TagFilter.FilterType type);

    /** The title the menu bar shows while the list is on screen. */
    protected void setScreenTitle(String title) {
        screenTitle = title;
    }

    /** The list's filter; it goes along with searches started from the list. */
    protected TagFilter getTagFormatter() {
        return tagFilter;
    }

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
        status.setState(StatefulView.LOADING);

        // dataProvider must already exist, created in the subclass's onCreate. The filter and the
        // first order go into it before reloadData runs the query.
        tagFilter = createTagFilter(context, TagFilter.FilterType.Tags);
        dataProvider.setTagFilter(tagFilter);
        GOSortOrderView.SortOrder[] sortOrders = getSortOrders(context);
        sortOrderView = view.findViewById(R.id.sort_orders);
        sortOrderView.setSortOrders(sortOrders, this);
        // With no orders, the provider keeps whatever order it had.
        if (sortOrders.length > 0) {
            dataProvider.setSortOrder(sortOrders[0]);
        }

        ListView list = view.findViewById(R.id.list);
        // Inflated against the list so its layout params fit, but left unattached. addHeaderView
        // makes it position 0, so item-click positions are one past the adapter's rows.
        filterRow = LayoutInflater.from(context).inflate(R.layout.go_list_filter_row, list, false);
        list.addHeaderView(filterRow);
        onListItemBound(tagFilter, filterRow);
        // A subclass gets row taps just by implementing OnItemClickListener.
        if (this instanceof AdapterView.OnItemClickListener) {
            list.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getMenuBar may be null. The title is set again on each resume, so it comes back whenever
        // this screen returns to the front.
        if (screenTitle != null && getMenuBar() != null) {
            getMenuBar().setTitle(getContext(), screenTitle);
        }
    }

    /** Shows {@code adapter}'s rows in the list, or the empty state when there are none. */
    protected void setListContent(View view, List<?> data, BaseAdapter adapter, Object placeholder) {
        // A null view means the fragment's view is gone, and results that arrive late are dropped.
        if (view == null) {
            return;
        }
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        showBanner(view.findViewById(R.id.ad_banner), adapter);
        refreshListContent(view, data, placeholder);
    }

    /** Shows a house ad of the list's section under the list, if one is configured for it. */
    static void showBanner(ImageView banner, BaseAdapter adapter) {
        if (banner == null) {
            return;
        }
        // Only a section adapter has a section to pick an ad for; any other adapter hides the
        // banner.
        Ad ad = adapter instanceof SectionListAdapter
                ? AdManager.Companion.getOrCreate(banner.getContext()).nextAd(((SectionListAdapter) adapter).getAdapterType())
                : null;
        // Image and visibility are both set on every call, so a banner left by an earlier adapter
        // never lingers.
        banner.setImageDrawable(ad != null ? ad.getDrawable(banner.getContext()) : null);
        banner.setVisibility(ad != null ? View.VISIBLE : View.GONE);
    }

    /** Brings the empty state and the filter row in line with new rows. */
    protected void refreshListContent(View view, List<?> data, Object placeholder) {
        if (view == null) {
            return;
        }
        ((StatefulView) view.findViewById(R.id.list_status)).setState(data == null || data.isEmpty() ? StatefulView.EMPTY : StatefulView.CONTENT);
        // The filter row is bound again with every new set of rows.
        onListItemBound(tagFilter, filterRow);
    }

    /** Called when the filter row is (re)bound; subclasses bind their filter to it. */
    protected void onListItemBound(FilterItem row, View view) {
    }

    /** The filter row shows the filter's title; it takes taps once there are rows and {@code searchable}. */
    protected void bindTagFilter(View view, TagFilter filter, BaseAdapter adapter, boolean searchable) {
        ((TextView) view).setText(filter.getTitle(view.getContext()));
        // Disabled while no adapter is set, whatever searchable says.
        view.setEnabled(searchable && adapter != null);
    }

    @Override
    public void onSortOrderChanged(GOSortOrderView.SortOrder sortOrder) {
        // Only moves the selection in the sort bar.
        sortOrderView.select(sortOrder);
    }
}
