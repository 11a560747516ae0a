/*
 * Shows a sortable, filterable list of rows loaded by an ArtistsProvider and opens a detail screen
 * when a row is tapped. The provider reports back through onDataLoaded or onDataLoadedWithError,
 * and both go to updateAdapter, which builds the adapter on the first load and refills it in place
 * on later loads. reloadData and onSortOrderChanged null the adapter before rerunning the
 * provider, so the next load builds a fresh adapter. The provider field is set in onCreate and
 * cleared in onDestroy, and favorite changes only trigger a redraw of the rows already shown.
 */
package net.pelvevik.androidcolocator.artistlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.allevan.android.goevent.goframework.GOListFragment;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.DataProvider;
import com.allevan.android.goevent.goframework.widget.ArtistEventItemView;
import com.allevan.android.goevent.goframework.widget.ListItemView;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.modules.search.SearchActivity;

import java.util.ArrayList;

import net.pelvevik.androidcolocator.adapter.SectionListAdapter;
import com.allevan.android.goevent.goframework.manager.AppConfig;
import net.pelvevik.androidcolocator.app.AppTypes;
import net.pelvevik.androidcolocator.content.sections.SectionType;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.filter.FilterItem;
import net.pelvevik.androidcolocator.filter.TagFilter;
import net.pelvevik.androidcolocator.index.ColumnIndexer;
import net.pelvevik.androidcolocator.metrics.ViewMetric;
import net.pelvevik.androidcolocator.navigation.DetailViewConfiguration;
import net.pelvevik.androidcolocator.restrict.RestrictedTagFilter;
import net.pelvevik.androidcolocator.tags.TagsFilter;

public class ArtistListFragment extends GOListFragment
		implements
			AdapterView.OnItemClickListener,
			GOFavoriteManager.FavoritesObserver,
			DataProvider.ProviderListener {

	/**
	 * Orders rows by TitleOrder, then Subtitle, both with localized collation, and builds a
	 * ColumnIndexer over the "TitleOrder" column for each cursor.
	 */
	private static final GOSortOrderView.SortOrder titleSortOrder = new GOSortOrderView.SortOrder(
		50903,
		50911,
		"TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC",
		cursor -> new ColumnIndexer(cursor, "TitleOrder")
	);
	/**
	 * A false "IS NULL" result sorts before a true one, so rows that have a SortOrder value come
	 * first, ascending, and rows without one come last: values 2, NULL, 1 come out as 1, 2, NULL.
	 */
	private static final GOSortOrderView.SortOrder defaultSortOrder = new GOSortOrderView.SortOrder(
		50904,
		50912,
		"SortOrder IS NULL ASC, SortOrder ASC"
	);

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment;
	 * mainHandler carries favorite refreshes and adapterHandler is handed to the adapter.
	 */
	private Handler mainHandler = new Handler();
	private Handler adapterHandler = new Handler();
	private GOFavoriteManager favoriteManager;

	/**
	 * Created lazily, so the observer registration in onCreate and its removal in onDestroy use
	 * the same instance.
	 */
	private GOFavoriteManager getFavoriteManager() {
		if (favoriteManager == null) {
			favoriteManager = GOFavoriteManager.getInstance(getContext());
		}
		return favoriteManager;
	}

	@Override
	public void reloadData() {
		// With adapter null, the next updateAdapter call builds a new adapter and calls
		// setListContent instead of refreshing the old one.
		adapter = null;
		dataProvider.run();
	}

	@Override
	public ViewMetric getViewMetric() {
		return ViewMetric.Lists.artistList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFavoriteManager().addObserver(this);
		setScreenTitle(TextManager.getInstance(getContext()).getString(50711));
		// The provider is given this fragment as its listener, and onDestroy removes that listener
		// again.
		dataProvider = new ArtistsProvider(getActivity(), this);
	}

	@Override
	public void onDataLoaded(ArrayList<ResultRow> data) {
		updateAdapter(data);
	}

	@Override
	public void onDataLoadedWithError() {
		// A failed load goes through the same path with null, so a refresh clears the list and
		// adds nothing.
		updateAdapter(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both callbacks are unhooked before the provider reference is dropped, so no load or
		// favorite change reaches a destroyed fragment through them.
		getFavoriteManager().removeObserver(this);
		dataProvider.removeListener(this);
		dataProvider = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps that arrive before the first load has built the adapter are ignored.
		if (adapter != null) {
			// the first row is the search entry, so list items are shifted by one
			if (position == 0) {
				onSearchRequested();
			} else {
				// Row 0 is the search entry, so list position 3 maps to adapter item 2.
				ResultRow item = (ResultRow) adapter.getItem(position - 1);
				Bundle args = new Bundle();
				args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", item.getInt("Id"));
				args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 2);
				// The value 2 written to the extras is also the key for the detail class lookup,
				// so the two must stay equal.
				startFragment(this, DetailViewConfiguration.getDetailClassForType(2), args);
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		Bundle appData = new Bundle();
		appData.putInt(
			"com.allevan.android.goevent.extra.SEARCH_TYPE",
			SearchActivity.ARTISTS
		);
		appData.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getTagFormatter());
		// Starts the search with no initial query, no preselected text, not global, and the artist
		// type and tag formatter passed in appData; returning true marks the request as handled.
		getActivity().startSearch(null, false, appData, false);
		return true;
	}

	@Override
	protected GOSortOrderView.SortOrder[] getSortOrders(Context context) {
		Boolean isScheduleWithSortOrders =
			AppConfig.getInstance(context).getBoolean("schedule_artist_with_sort_orders");
		Boolean isListeHeadlinerSorting =
			AppConfig.getInstance(context).getBoolean("mobileoption_participants_list_headliner_sorting");
		// The second sort option is offered only when both config flags are true; otherwise only
		// the title order is offered.
		if (isScheduleWithSortOrders && isListeHeadlinerSorting) {
			return new GOSortOrderView.SortOrder[] {titleSortOrder, defaultSortOrder};
		}
		return new GOSortOrderView.SortOrder[] {titleSortOrder};
	}

	@Override
	protected TagFilter createTagFilter(Context context, TagFilter.FilterType type) {
		Bundle bundle = getArguments();
		// Restricted tag ids take precedence over excluded ids, and the excluded-ids case also
		// passes the filter ids; without arguments the filter ids are null.
		if (bundle != null && bundle.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
			return new RestrictedTagFilter(
				context,
				type,
				bundle.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"),
				2,
				51301
			);
		} else if (bundle != null && bundle.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
			return new TagsFilter(
				context,
				type,
				bundle.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
				bundle.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
				2,
				51301
			);
		} else {
			return new TagsFilter(
				context,
				type,
				bundle != null ? bundle.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null,
				2,
				51301
			);
		}
	}

	private void updateAdapter(ArrayList<ResultRow> data) {
		if (adapter == null) {
			// On the first load the adapter is built straight from data, which may be null after
			// an error.
			adapter = new ArtistAdapter(getActivity(), data, adapterHandler);
			setListContent(this.getView(), data, adapter, null);
		} else {
			((SectionListAdapter) adapter).clear();
			if (data != null) {
				((SectionListAdapter) adapter).addAll(data);
			}
			// Runs after clear and addAll, so the list redraws with the new rows.
			adapter.notifyDataSetChanged();
			refreshListContent(this.getView(), data, null);
		}
	}

	@Override
	protected void onListItemBound(FilterItem row, View view) {
		super.onListItemBound(row, view);
		// Each filter row is bound against the current adapter, which may still be null before the
		// first load.
		bindTagFilter(view, (TagFilter) row, adapter, true);
	}

	@Override
	public void onFavoritesChanged(boolean syncPending) {
		// The redraw is posted to mainHandler, and the getActivity check skips it if the fragment
		// has been detached by the time it runs.
		this.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onSortOrderChanged(GOSortOrderView.SortOrder sortOrder) {
		super.onSortOrderChanged(sortOrder);
		// Same reset as reloadData, but the provider gets the new order before it reruns.
		adapter = null;
		dataProvider.setSortOrder(sortOrder);
		dataProvider.run();
	}

	private class ArtistAdapter extends SectionListAdapter {

		public ArtistAdapter(Context context, ArrayList data, Handler dataHandler) {
			super(context, data, dataHandler);
		}

		@Override
		public SectionType getAdapterType() {
			return SectionType.Artists;
		}

		@Override
		protected ListItemView createItemView(Context context, int viewType) {
			// Only the ArtistEvent list style swaps in ArtistEventItemView; every other style
			// keeps the base view.
			if (AppConfig.listStyle != AppTypes.ListStyle.ArtistEvent) {
				return super.createItemView(context, viewType);
			}
			return new ArtistEventItemView(context);
		}

		@Override
		public void bindItemView(Context context, View view, int position, int viewType) {
			super.bindItemView(context, view, position, viewType);
			// Extra binding applies only to ArtistEventItemView rows holding a ResultRow; other
			// views and items keep the base binding alone.
			if (view instanceof ArtistEventItemView) {
				Object object = this.getItem(position);
				if (object instanceof ResultRow) {
					ResultRow item = (ResultRow) object;
					((ArtistEventItemView) view).bind(
						item.getString("Title"),
						item.getInt("Id"),
						2,
						position
					);
				}
			}
		}
	}
}
