/*
 * Shows a schedule of dated events, either through the base fragment's list adapter or as a
 * timeline in a RecyclerView, with a date picker choosing the day. setupContent reuses dates
 * already held or starts a DateManager.LoadTask. onDatesLoaded then stores the dates, fills the
 * picker and timeline, gives the provider the selected date and runs it. Provider results come
 * back through onDataLoaded or onDataLoadedWithError into updateAdapter. The dates and selected
 * date are shared state: they are saved in onSaveInstanceState and read back in both onCreate and
 * onViewStateRestored, and picker or timeline selections update selectedDate and scroll the
 * timeline.
 */
package net.pelvevik.androidcolocator.schedule;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.DateManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.provider.DataProvider;
import com.allevan.android.goevent.goframework.widget.FavoriteButtonCell;
import com.allevan.android.goevent.goframework.widget.GODatePickerView;
import com.allevan.android.goevent.goframework.widget.ListItemView;
import com.allevan.android.goevent.modules.search.SearchActivity;
import com.allevan.android.goevent.modules.timeline.RefreshTask;
import com.allevan.android.goevent.modules.timeline.SectionAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineLayoutManager;
import com.allevan.vancouverpride.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelvevik.androidcolocator.adapters.EventAdapter;
import net.pelvevik.androidcolocator.config.Modes;
import net.pelvevik.androidcolocator.config.ScheduleConfig;
import net.pelvevik.androidcolocator.dates.DateEntry;
import net.pelvevik.androidcolocator.dates.DateRangeBuilder;
import net.pelvevik.androidcolocator.dates.ClauseBuilder;
import net.pelvevik.androidcolocator.loading.ItemLoader;
import net.pelvevik.androidcolocator.loaders.TagFilter;
import net.pelvevik.androidcolocator.metrics.ViewMetric;
import net.pelvevik.androidcolocator.placeholders.Placeholder;
import net.pelvevik.androidcolocator.providers.DateAwareProvider;
import net.pelvevik.androidcolocator.content.sections.SectionType;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.navigation.DetailViewConfiguration;
import net.pelvevik.androidcolocator.tagfilter.TagFilterLoader;
import net.pelvevik.androidcolocator.tagrestriction.RestrictedTagLoader;

/**
 * Abstract base that registers itself as a favorites observer in onCreate and unregisters in
 * onDestroy, so favorite changes anywhere reach onFavoritesChanged while the fragment lives.
 */
public abstract class ScheduleFragment extends BaseFragment implements GODatePickerView.OnDateChangedListener,
        AdapterView.OnItemClickListener, DateManager.LoadTask.Listener,
        GOFavoriteManager.FavoritesObserver, DataProvider.ProviderListener, TimelineAdapter.Listener, TimelineLayoutManager.Listener,
        SectionAdapter.ItemMarker {

    protected boolean listMode;
    protected GODatePickerView datePicker;
    private RecyclerView recyclerView;

    /**
     * Stays true until scrollToSelectedDate first runs with the picker, layout and timeline
     * adapter all present; only that first pass may center on a selected timeline item.
     */
    private boolean firstLoad = true;
    private TimelineAdapter timelineAdapter;
    private TimelineLayoutManager timelineLayout;
    private RefreshTask refreshTask;
    protected List<DateEntry> dates;
    protected Date selectedDate;
    /**
     * The running or last date load; setupContent starts a new one only when this is null or
     * finished, and refreshTimeline rewires its listener while dates are still missing.
     */
    private DateManager.LoadTask loadTask;
    /**
     * Used to post favorites refreshes; adapterHandler is a separate handler passed into each
     * ScheduleAdapter.
     */
    private Handler handler = new Handler();
    private Handler adapterHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.schedule;
    }

    /**
     * A null adapter counts as empty, so visibility can be computed before any data has arrived.
     */
    private boolean isAdapterEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    private boolean isTimelineEmpty() {
        return timelineAdapter == null || timelineAdapter.getItemCount() == 0;
    }

    /**
     * The recycler width is passed along with the dates; the call is skipped without effect while
     * either the timeline adapter or the dates are missing.
     */
    private void updateTimelineData() {
        if (timelineAdapter != null && dates != null) {
            timelineAdapter.setData(dates, recyclerView.getWidth());
        }
    }

    private void scrollToSelectedDate() {
        if (datePicker != null && timelineLayout != null && timelineAdapter != null) {
            boolean selectedItemScroll = false;

            if (firstLoad && timelineAdapter.hasSelectedItem()) {
                selectedItemScroll = true;
                // Subtracts half the recycler width so the item lands mid-screen, e.g. item offset
                // 900 and width 400 give 900 - 200 = 700.
                int offsetCenterSelectedItem = Math.round(timelineAdapter.getSelectedItemOffset() - recyclerView.getWidth() / 2f);
                timelineLayout.scrollToOffset(offsetCenterSelectedItem);
            }

            if (!selectedItemScroll) {
                // no selected item to center on: scroll to the selected date
                int offset = timelineAdapter.getOffsetForDate(datePicker.getSelectedDatePosition());
                timelineLayout.scrollToOffset(offset);
            }
            // Cleared after the first complete pass, whichever branch scrolled, so later date
            // changes always scroll by date.
            firstLoad = false;
        }
    }

    @Override
    public void onLayoutReady() {
        // Scrolling is deferred 350 ms after the layout reports ready, using a fresh Handler on
        // each call.
        new Handler().postDelayed(this::scrollToSelectedDate, 350);
    }

    @Override
    protected void setupTagFormatter(net.pelvevik.androidcolocator.filter.TagFilter tagFormatter, View v) {
        super.setupTagFormatter(tagFormatter, v);

        // When a refresh task exists it receives the new formatter before rerunning; otherwise
        // only the base class handles the change.
        if (refreshTask != null) {
            refreshTask.setTagFormatter(tagFormatter);
            refreshTask.run();
        }
    }

    @Override
    public void onTimelinePositionSelected(int position) {
        if (timelineAdapter != null && datePicker != null) {
            // Timeline positions map to date indexes; selectedDate is read back from the picker so
            // both agree on the chosen day.
            int dateIndex = timelineAdapter.getDateIndexForItem(position);
            datePicker.setSelectedDatePosition(dateIndex);
            selectedDate = datePicker.getSelectedDate();
            datePicker.scrollToDatePosition(dateIndex);
        }
    }

    /**
     * Event list adapter whose cells carry a favorite button unless ScheduleConfig.mode is
     * Disabled, with the venue title as subtitle.
     */
    private class ScheduleAdapter extends EventAdapter {

        ScheduleAdapter(Context context, ArrayList<ResultRow> objects, Handler handler) {
            super(context, objects, handler);
        }

        @Override
        public SectionType getAdapterType() {
            return SectionType.Schedule;
        }

        @Override
        protected String getSubtitle(ResultRow data) {
            return data.getString("VenueTitle");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // Only cells produced by createCell are bound. The cast to FavoriteButtonCell holds
            // because createItemView returns that type whenever the mode is not Disabled.
            if (v instanceof ListItemView) {
                if (ScheduleConfig.mode != Modes.Mode.Disabled) {
                    FavoriteButtonCell cell = (FavoriteButtonCell) v;
                    ResultRow record = (ResultRow) getItem(position);
                    if (record != null) {
                        // Show mode binds the favorite by the row's Id with type 1, every other
                        // enabled mode by the row's ObjectId and ObjectType.
                        if (ScheduleConfig.mode == Modes.Mode.Show) {
                            cell.bind(record.getString("Title"), record.getInt("Id"),
                                    1, position);
                        } else {
                            cell.bind(record.getString("Title"), record.getInt("ObjectId"),
                                    record.getInt("ObjectType"), position);
                        }
                    }
                }
            }
            return v;
        }

        @Override
        protected ListItemView createItemView(Context context, int viewType) {
            // This choice must match the cast in getView: any non-Disabled mode has to return a
            // FavoriteButtonCell.
            if (ScheduleConfig.mode != Modes.Mode.Disabled) {
                return new FavoriteButtonCell(context);
            }
            return new ListItemView(context);
        }

        @Override
        protected String getDateText(ResultRow data) {
            // Each call builds a new range builder and a fresh StringBuilder from the row's start
            // date, start time and end time columns.
            ClauseBuilder dateRangeBuilder = new DateRangeBuilder(new String[]{"ShowDateStart",
                    "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"});

            StringBuilder sb = new StringBuilder();
            dateRangeBuilder.appendDateRange(getContext(), sb, data);
            return sb.toString();
        }

    }

    /**
     * ObjectType selects the detail fragment class, and both the type and ObjectId are passed to
     * it as arguments.
     */
    private void openEvent(ResultRow data) {
        Bundle args = new Bundle();
        int type = data.getInt("ObjectType");
        int id = data.getInt("ObjectId");
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id);
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);
        startFragment(this, DetailViewConfiguration.getDetailClassForType(type), args);
    }

    /**
     * Does nothing for a null bundle; otherwise the restored date is also pushed into a date-aware
     * provider so its next run queries that day.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dates = (List<DateEntry>) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_DATES");
            selectedDate = (Date) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_DATE");
            if (provider instanceof DateAwareProvider) {
                ((DateAwareProvider) provider).setDate(selectedDate);
            }
        }
    }

    @Override
    public void resetAdapter() {
        // Dropping the adapter makes the next updateAdapter build a new ScheduleAdapter and bind
        // it with the provider's smart index.
        adapter = null;
        provider.run();

        if (refreshTask != null) {
            refreshTask.run();
        }
    }

    @Override
    public void refreshTimeline() {
        // If the dates are still loading, the timeline update is deferred to the load task's
        // listener, which still hands the dates to this fragment first. Otherwise it runs now.
        if (dates == null && loadTask != null) {
            loadTask.setListener(dates -> {
                onDatesLoaded(dates);
                updateTimelineData();
            });
        } else {
            updateTimelineData();
        }
    }

    /**
     * Acts only while the loading flag is set; unlike updateVisibility it leaves the date picker
     * visible.
     */
    protected void showLoading() {
        if (loading) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            listContainer.setVisibility(View.GONE);
            footerContainer.setVisibility(View.GONE);
            statusView.setState(StatefulView.LOADING);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when there is no tag formatter or it has no selection; callers pass this as the
     * placeholder-empty flag.
     */
    protected boolean hasNoData() {
        return getTagFormatter() == null ||
                getTagFormatter().getSelection() == null;
    }

    @Override
    public void onDateSelected(Date date, int index) {
        // Behaves the same as onDatePicked: store and scroll, then send metrics only while
        // attached to an activity.
        setSelectedDate(date);

        if (getActivity() != null) {
            getMetricsComponent().send();
        }
    }

    @Override
    public ViewMetric getViewMetric() {
        return ViewMetric.SCHEDULE.forDate(selectedDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Screen-view sending at startup is turned off before super.onCreate; onDatesLoaded sends
        // metrics once a date is known.
        setSendScreenViewAtStartup(false);
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so fields such as dates survive, while
        // restoreState still reads any saved bundle.
        setRetainInstance(true);
        if (getContext() != null) {
            GOFavoriteManager.getInstance(getContext()).addObserver(this);
        }
        listMode = false;
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null) {
            datePicker = v.findViewById(R.id.date_picker);
            getArguments();
        }
        return v;
    }

    @Override
    public void onDataLoaded(ArrayList<ResultRow> data) {
        // A successful load and a failed one (data null) both go through updateAdapter; with null
        // the existing adapter is just cleared.
        updateAdapter(data);
    }

    @Override
    public void onDataLoadedWithError() {
        updateAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal runs unconditionally even though registration in onCreate was skipped when there
        // was no context.
        GOFavoriteManager.getInstance(getContext()).removeObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the search row; other positions are shifted by one into the adapter, and
        // disabled items or a missing adapter ignore the click.
        if (adapter != null && (position == 0 || adapter.isEnabled(position - 1))) {
            // the first row opens the search, the rest map to adapter items shifted by one
            if (position == 0) {
                onSearchRequested();
            } else {
                openEvent((ResultRow) adapter.getItem(position - 1));
            }
        }
    }

    @Override
    public void onDatePicked(Date date, int index) {
        setSelectedDate(date);

        if (getActivity() != null) {
            getMetricsComponent().send();
        }
    }

    @Override
    public void onDatesLoaded(List<DateEntry> dates) {
        if (getActivity() != null) {
            // Null or empty dates bind no data with an empty placeholder and tell the picker no
            // dates exist; stored dates are left unchanged.
            if (dates == null || dates.isEmpty()) {
                bindAdapter(getView(), null, (Placeholder) null, true);
                datePicker.setDatesAvailable(false);
            } else {
                this.dates = dates;

                if (timelineAdapter != null && recyclerView != null) {
                    timelineAdapter.setData(dates, recyclerView.getWidth());
                }
                DateManager dateManager = DateManager.getInstance(getActivity().getApplicationContext());
                // DateManager picks the initial selection from the current time and the loaded
                // dates; the picker's resulting selection becomes selectedDate.
                Date today = dateManager.pickDate(new Date(), dates);
                datePicker.setDates(dates, this, today);
                selectedDate = datePicker.getSelectedDate();

                if (getActivity() != null) {
                    getMetricsComponent().send();
                }

                // The provider's date is set before provider.run so the load fetches events for
                // the selected day.
                if (provider instanceof DateAwareProvider) {
                    ((DateAwareProvider) provider).setDate(selectedDate);
                }
                if (provider != null) {
                    provider.run();
                }
                GOAnalyticsManager.FACTORY.from(getContext()).trackEvent(getViewMetric());
            }
        }
    }

    /**
     * Picker and timeline callbacks route through here so every selection also repositions the
     * timeline.
     */
    protected void setSelectedDate(Date date) {
        this.selectedDate = date;
        scrollToSelectedDate();
    }

    protected void setListMode(boolean listMode) {
        // When the recycler view is absent the call is ignored and listMode keeps its old value.
        if (recyclerView != null) {
            this.listMode = listMode;
            if (this.listMode) {
                showLoading();
            } else {
                updateVisibility(getView(), isAdapterEmpty(), hasNoData());
            }

            // The picker's style name and left-button description follow the new mode.
            datePicker.applyStyle(this.listMode ? "scheduledatecontainer_list" : "scheduledatecontainer_timeline", true);
            datePicker.setLeftButtonContentDescription(listMode);
        }
    }

    @Override
    public void onEventClicked(ResultRow data) {
        if (data != null) {
            openEvent(data);
        }
    }

    @Override
    public void onModeToggled(Date date) {
        setListMode(!listMode);
    }

    @Override
    protected void updateVisibility(View v, boolean isListEmpty, boolean isPlaceholderEmpty) {
        // While loading, the list, footer, recycler and picker are hidden and only the status view
        // shows the loading state.
        if (loading) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            listContainer.setVisibility(View.GONE);
            footerContainer.setVisibility(View.GONE);
            if (datePicker != null) {
                datePicker.setVisibility(View.GONE);
            }
            statusView.setState(StatefulView.LOADING);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
            if (datePicker != null) {
                datePicker.setVisibility(View.VISIBLE);
            }
            // Outside list mode the base class sets list visibility; the footer follows the list
            // only when it holds more than one child.
            if (!listMode) {
                super.updateVisibility(v, isListEmpty, isPlaceholderEmpty);
                if (footerContainer.getChildCount() > 1) {
                    footerContainer.setVisibility(listContainer.getVisibility());
                } else {
                    footerContainer.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                // In list mode, with no list data and no placeholder, the picker and recycler are
                // hidden; otherwise an empty timeline reveals the status view.
                if (isListEmpty && isPlaceholderEmpty) {
                    if (datePicker != null) {
                        datePicker.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (isTimelineEmpty()) {
                    statusView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateAdapter(ArrayList<ResultRow> data) {
        // Loading is cleared only outside list mode; in list mode the flag keeps whatever value it
        // had.
        if (!listMode) { // if not list mode, mark loading as finished
            loading = false;
        }

        boolean emptyPlaceholder = hasNoData();
        // First results create the adapter and bind it with the provider's smart index; later
        // results replace its contents in place, and null data leaves it empty.
        if (adapter == null) {
            adapter = new ScheduleAdapter(getActivity(), data, adapterHandler);
            bindAdapterWithIndex(getView(), data, adapter, provider.getSmartIndex(), emptyPlaceholder);
        } else {
            ((EventAdapter) adapter).clear();
            if (data != null) {
                ((EventAdapter) adapter).addAll(data);
            }
            adapter.notifyDataSetChanged();
            bindAdapter(getView(), data, null, emptyPlaceholder);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null dates or date are stored as null, and restoreState then reads them back as null.
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_DATES", (Serializable) dates);
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_DATE", selectedDate);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle searchArgs = new Bundle();
        // Search is limited to shows and carries the current tag formatter into the search
        // activity.
        searchArgs.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", SearchActivity.SHOWS);
        searchArgs.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getTagFormatter());
        getActivity().startSearch(null, false, searchArgs, false);
        return true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * With dates already held, the picker, timeline and provider are refreshed directly; otherwise
     * a date load starts unless one is still running.
     */
    protected void setupContent(View v, ItemLoader loader) {
        bindAdapter(v, loader, adapter, true);
        if (dates != null) {
            datePicker.setDates(dates, this, selectedDate);

            if (timelineAdapter != null && recyclerView != null) {
                timelineAdapter.setData(dates, recyclerView.getWidth());
            }
            provider.run();
        } else if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new DateManager.LoadTask(v.getContext(), (TagFilter) getTagFormatter(), this);
            loadTask.execute();
        }
    }

    @Override
    public void onFavoritesChanged(boolean favoriteAdded) {
        // The refresh is posted rather than run inline; list mode also re-sets and refreshes the
        // timeline adapter, otherwise it needs an attached activity and an existing adapter.
        handler.post(() -> {
            if (listMode && recyclerView != null && timelineAdapter != null) {
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(timelineAdapter);
                recyclerView.getAdapter().notifyDataSetChanged();
                ((TimelineAdapter) recyclerView.getAdapter()).refresh();
            } else if (getActivity() != null && adapter != null) {
                adapter.notifyDataSetChanged();
                if (recyclerView != null && timelineAdapter != null) {
                    recyclerView.setAdapter(timelineAdapter);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected ItemLoader createLoader(Context context, ItemLoader.LoadListener callback) {
        ItemLoader loader;
        // Argument keys pick the loader: restricted tag ids win, then exclude ids paired with
        // filter ids, else plain filter ids or null; each loader gets event type 1 and 51301.
        Bundle args = getArguments();
        int eventType = 1;
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            int[] filterTagIds = args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS");
            loader = new RestrictedTagLoader(context, callback, filterTagIds, eventType, 51301);
        } else if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            int[] includeShowTagIds = args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS");
            int[] excludeTagIds = args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS");
            loader = new TagFilterLoader(context, callback, includeShowTagIds, excludeTagIds, eventType, 51301);
        } else {
            int[] tagIds = args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null;
            loader = new TagFilterLoader(context, callback, tagIds, eventType, 51301);
        }
        return loader;
    }
}
