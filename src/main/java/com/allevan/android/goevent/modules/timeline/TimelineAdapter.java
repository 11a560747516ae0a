/*
 * Lays out one festival day as a two-dimensional timeline for a RecyclerView. Each adapter
 * position has a view type (hour label, venue, show, separators or the what's-on marker) and a
 * ViewInfo with bounds. onCreateViewHolder and onBindViewHolder fill those positions from the
 * label and row maps. Vertical positions come from time: minutesToPixels turns a span into pixels,
 * getOffsetOfEntry stacks the ranges in entries, and getPixelOffsetFor adds the minutes into the
 * range that covers a date. setEvents uses this to store one scroll offset per day for
 * getSectionForOffset, and getNowOffset gives a throttled offset for the current time. The layout
 * manager reads focusPosition, the totals and getItemElevation.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GOTimingManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.goframework.widget.FavoriteButtonCell;
import com.allevan.vancouverpride.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.pelvevik.androidcolocator.config.Modes;
import net.pelvevik.androidcolocator.config.ScheduleConfig;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.dates.DateRange;
import net.pelvevik.androidcolocator.dates.DateRangeBuilder;
import net.pelvevik.androidcolocator.dates.DateEntry;
import net.pelvevik.androidcolocator.timeline.TimelineBreakViewHolder;
import net.pelvevik.androidcolocator.timeline.TimelineHourSeparatorViewHolder;
import net.pelvevik.androidcolocator.timeline.TimelineHourViewHolder;
import net.pelvevik.androidcolocator.timeline.TimelineShowViewHolder;
import net.pelvevik.androidcolocator.timeline.TimelineVenueViewHolder;
import net.pelvevik.androidcolocator.timeline.TimelineWhatsOnViewHolder;

public class TimelineAdapter<T extends ResultRow> extends SectionAdapter<ArrayList<T>> {
	// view types ordered from top to bottom elevation:
	// whats on, hour, break separator, show, hour separator, venue
	private static ArrayList<Integer> viewTypeOrder = new ArrayList<>(Arrays.asList(5, 0, 4, 2, 3, 1));
	private ArrayList<T> items;
	/**
	 * One scroll offset for each entry of the last setEvents list, in that list's order; a day
	 * without shows repeats the previous offset.
	 */
	private ArrayList<Float> itemOffsets;
	/**
	 * Indexes into the setEvents list of the days that have shows, in increasing order;
	 * getSectionForOffset walks only these.
	 */
	private List<Integer> itemPositions;
	/**
	 * Adapter position whose view the layout manager keeps as its focused view; it is read on
	 * every layout pass.
	 */
	public int focusPosition;
	private Context context;
	private SparseArray<String> hourLabels;
	/**
	 * Show and venue rows keyed by adapter position, read by onBindViewHolder and by the click
	 * listener.
	 */
	private SparseArray<ResultRow> showsByPosition;
	private SparseArray<ResultRow> venuesByPosition;
	private TimelineListener listener;
	private int totalHeight;
	private int totalWidth;
	private DateRangeBuilder formatter;
	/**
	 * Time of the last getNowOffset recomputation; it must be non-null before getNowOffset is
	 * first called.
	 */
	private Date lastNowUpdate;
	private float cachedNowOffset;
	private int viewportHeight;
	/**
	 * Pixels for each 5-minute step, as applied in minutesToPixels.
	 */
	private float pixelsPerMinute;
	private float itemSpacing;
	private ArrayList<DateRange> entries;

	public int getTotalHeight() {
		return totalHeight;
	}

	public int getTotalWidth() {
		return totalWidth;
	}

	public float getItemElevation(int pos) {
		return viewTypeOrder.indexOf(getItemViewType(pos))*-1;
	}

	public int getItemTop(int position) {
		// A position past the end of itemOffsets, or a null list before setEvents runs, gives 0.
		if (itemOffsets != null && itemOffsets.size() > position)
			return itemOffsets.get(position).intValue();
		else
			return 0;
	}

	public void dispatchRefresh() {
		if(listener != null) {
			listener.onRefreshRequested();
		}
	}

	@Override
	public int getItemCount() {
		return (getItemInfos() != null) ? getItemInfos().size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		int type = getItemViewType(position);

		if (type == 0) { // hour
			TimelineHourViewHolder hourViewHolder = (TimelineHourViewHolder) holder;
			// A position without a label gets empty text rather than null.
			hourViewHolder.getHourText().setText(hourLabels.get(position, ""));
		}
		else if (type == 1) { // venue

			ResultRow venue = venuesByPosition.get(position);
			final TimelineVenueViewHolder venueViewHolder = (TimelineVenueViewHolder) holder;

			String title = venue.getString("VenueTitle");
			venueViewHolder.getTitle().setText(title);
		}
		else if (type == 2) { // show
			final ResultRow show = showsByPosition.get(position);
			final ImageView photo;
			final TimelineShowViewHolder showViewHolder = (TimelineShowViewHolder) holder;
			final LinearLayout favLayout;

			photo = showViewHolder.getPhoto();

			int objectType = show.getInt("ObjectType");
			final int objectId = show.getInt("ObjectId");
			String title = show.getString("Title");

			showViewHolder.getTitle().setText(title);
			final TextView subtitle = showViewHolder.getSubtitle();

			int favType;
			int favId;

			// In ArtistEvent mode the favorite is the show's object, with its type and id;
			// otherwise it is the show row itself, as type 1 with its Id column.
			if (ScheduleConfig.mode == Modes.Mode.ArtistEvent) {
				favType = objectType;
				favId = objectId;
			}
			else {
				favType = 1;
				favId = show.getInt("Id");
			}

			boolean isFav = GOFavoriteManager.getInstance(this.context).isFavorite(favType, favId);
			showViewHolder.setFavorite(isFav);

			boolean isNowVisible = show.isNowVisible();
			showViewHolder.setHighlighted(isNowVisible);
			boolean liveNation = GOTimingManager.isLne();

			// ShowHasTimeEnd is "0" when the row has no end time; unless isLne() is set, such a
			// show gets only its start in the subtitle and no highlight.
			boolean hideDate = show.getString("ShowHasTimeEnd").equals("0") && !liveNation;

			// This second call decides the highlight and overrides the one above: a show running
			// now without an end time stays unhighlighted.
			showViewHolder.setHighlighted(isNowVisible && !hideDate);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The row is looked up again at click time, so a click reports whatever
						// row this position holds by then.
						ResultRow row = showsByPosition.get(position);
						listener.onItemClicked(row);
					}
				}
			});

			FavoriteButtonCell favoriteButton = holder.itemView.findViewById(R.id.favorites_star_timeline);
			favoriteButton.bind(title, favId, favType, position);
			favLayout = holder.itemView.findViewById(R.id.favorite_layout);
			favLayout.setVisibility(View.VISIBLE);

			// appendDateRange writes "start - end" text; keeping the part before the first " - "
			// leaves only the start.
			if (hideDate) {
				StringBuilder builder = new StringBuilder();
				formatter.appendDateRange(context, builder, show);
				String longDate = builder.toString();

				subtitle.setText(longDate.split(" - ")[0]);
			}
			else {
				StringBuilder builder = new StringBuilder();
				formatter.appendDateRange(context, builder, show);
				String shortDate = builder.toString();

				subtitle.setText(shortDate);
			}

			// only wide items show the thumbnail and the favorite layout
			SectionAdapter.ViewInfo info = getItemInfos().get(position);
			// The width must be at least four times the height: 400x100 shows the thumbnail, while
			// 300x100 hides it and also hides the favorite layout made visible above.
			if (info.getBounds().width() >= (info.getBounds().height() * 4)) {
				GOImageManager.getInstance(context).loadThumbnail(photo, objectType, objectId, show.getString("PhotoSuffix"));

				photo.setVisibility(View.VISIBLE);

			}
			else {
				photo.setVisibility(View.GONE);

				favLayout.setVisibility(View.GONE);
			}


		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A view type outside 0 to 5 returns null.
		RecyclerView.ViewHolder viewHolder = null;

		if (viewType == 2) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_show, parent, false);

			viewHolder = new TimelineShowViewHolder(v);
		}
		else if (viewType == 1) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_venue, parent, false);
			viewHolder = new TimelineVenueViewHolder(v);
		}
		else if (viewType == 0) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_hour, parent, false);
			viewHolder = new TimelineHourViewHolder(v);
		}
		else if (viewType == 3) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_hour_separator, parent, false);
			viewHolder = new TimelineHourSeparatorViewHolder(v);
		}
		else if (viewType == 5) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_whats_on, parent, false);
			viewHolder = new TimelineWhatsOnViewHolder(v);
		}
		else if (viewType == 4) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_break_separator, parent, false);
			viewHolder = new TimelineBreakViewHolder(v);
		}

		return viewHolder;
	}

	/**
	 * Sums the height of each range before the given one, adding itemSpacing after each; a range
	 * not found in entries gives the sum over all of them.
	 */
	private float getOffsetOfEntry(DateRange entry) {
		float offset = 0;

		for (int i = 0; i < entries.size(); i++) {
			DateRange e = entries.get(i);

			if (e.equals(entry)) {
				break;
			}

			offset += minutesToPixels(e.getStartDate(), e.getEndDate()) + itemSpacing;
		}

		return offset;
	}

	/**
	 * Returns the hour start in the default time zone; d is taken before setToNow resets the
	 * calendar, so the reset does not change the result.
	 */
	private Date truncateToHour(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);

		Date d = c.getTime();

		this.setToNow(c);

		return d;
	}

	/**
	 * The first row in items order whose RefDate falls on the given day decides, and its start is
	 * rounded down to the hour, so a 20:45 show gives 20:00. Returns null when no row matches or
	 * items is unset.
	 */
	private Date findFirstShowStart(Date date) {
		if (this.items != null) {
			for (ResultRow row : this.items) {
				Date d = row.getDate("RefDate");

				if (d != null && DateUtils.isSameDay(d, date)) {
					return truncateToHour(row.getDateTime("ShowDateTimeStart"));
				}
			}
		}

		return null;
	}

	/**
	 * Get the y coordinate of the given input timestamp
	 */
	private float getPixelOffsetFor(Date date) {
		DateRange entry = findEntryAt(date);
		float offset = 0;

		if (entry != null) {
			offset = getOffsetOfEntry(entry);
			// A date before the entry starts, as when findEntryAt picked the next range, clamps to
			// the top of that range instead of going negative.
			offset += Math.max(minutesToPixels(entry.getStartDate(), date), 0);
		}

		return offset;
	}

	/**
	 * Get the y value for the current date and time, recomputed at most every few seconds.
	 * Returns -1000 when no entry covers the current time.
	 */
	public float getNowOffset() {
		// Recomputes only after more than 4 whole seconds; otherwise the cached value is returned.
		long elapsed = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - lastNowUpdate.getTime());

		if (elapsed > 4) {
			Date currentDate = new Date();

			if (hasEntryNow()) {
				// Centers now in the viewport: an offset of 1500 with viewportHeight 800 gives
				// 1100. viewportHeight / 2 is integer division.
				cachedNowOffset = getPixelOffsetFor(currentDate) - viewportHeight / 2;
			}
			else {
				cachedNowOffset = -1000;
			}

			lastNowUpdate = currentDate;
		}

		return cachedNowOffset;
	}

	/**
	 * check if there is an entry at current date and time.
	 */
	public boolean hasEntryNow() {
		Date nowDate = new Date();

		for (DateRange e : entries) {
			if (e.contains(nowDate)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get the event position for the given scroll offset.
	 */
	public int getSectionForOffset(int offset) {
		if (itemOffsets != null && itemOffsets.size() > 0) {
			if (itemPositions != null) {
				int pos = 0;

				// Returns the last day with shows whose offset is not past the given one. With
				// offsets [0, 500, 1200] for days 0 to 2 and offset 700, day 2 is the first one
				// beyond it, so day 1 is returned. An offset before the first day gives the first
				// day, and one past all days gives the last.
				for (int i = 0; i < itemPositions.size(); i++) {
					pos = itemPositions.get(i);
					float itemOffset = itemOffsets.get(pos);

					if (itemOffset > offset) {
						if (i == 0) {
							return itemPositions.get(i);
						}

						return itemPositions.get(i - 1);
					}
				}

				return pos;
			}

			return 0;
		}
		else {
			return 0;
		}
	}

	private float minutesToPixels(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return 0;
		}

		long difference = endDate.getTime() - startDate.getTime();
		// toMinutes truncates, so 89 seconds counts as 1 minute; 30 minutes with pixelsPerMinute
		// 10 gives 30 / 5 * 10 = 60 pixels. An end before the start gives negative pixels.
		long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);

		// pixelsPerMinute is applied per 5 minute division
		return minutes / 5.0F * pixelsPerMinute;
	}

	/**
	 * get the date range that contains the given date, else the next one, else the first one
	 */
	private DateRange findEntryAt(Date date) {
		for (int i = 0; i < entries.size(); i++) {
			DateRange entry = entries.get(i);

			if (entry.contains(date)) {
				return entry;
			}
		}

		// When no range holds the date, this takes the first range in list order that starts after
		// it.
		for (int i = 0; i < entries.size(); i++) {
			DateRange entry = entries.get(i);

			if (entry.getStartDate().getTime() > date.getTime()) {
				return entry;
			}
		}

		return entries.isEmpty() ? null : entries.get(0);
	}

	/**
	 * Builds one offset per event day: the first show's hour in pixels, minus half the viewport
	 * and clamped at 0. For example, 1000 with viewportHeight 600 gives 700. The listener is
	 * called without a null check, so it must be set beforehand.
	 */
	public void setEvents(List<DateEntry> events, int viewportHeight) {
		ArrayList<Float> scrollPositions = new ArrayList<Float>();
		this.itemPositions = new ArrayList<Integer>();

		for (int i = 0; i < events.size(); i++) {
			Date date = findFirstShowStart(events.get(i).date);

			if (date != null) {
				float distance = getPixelOffsetFor(date);

				scrollPositions.add(Math.max(0, distance - viewportHeight / 2));
				this.itemPositions.add(i);
			}
			else {
				// A day without shows repeats the previous day's offset, or 0 for the first day,
				// so itemOffsets stays aligned with events.
				if (scrollPositions.size() > 0) {
					scrollPositions.add(scrollPositions.get(scrollPositions.size() - 1));
				}
				else {
					scrollPositions.add(0f);
				}
			}
		}

		this.itemOffsets = scrollPositions;
		this.listener.onPositionsUpdated();
	}

	/**
	 * Update the given calendar to the current time.
	 */
	private void setToNow(Calendar localCalendar) {
		localCalendar.setTime(new Date());
	}

	@Override
	public long getItemId(int i) {
		// Ids equal positions, so an item's id changes whenever the items shift.
		return i;
	}

	/**
	 * Receives show clicks, the new day offsets after setEvents and refresh requests from
	 * dispatchRefresh.
	 */
	public interface TimelineListener {
		void onItemClicked(ResultRow row);

		void onPositionsUpdated();

		void onRefreshRequested();
	}
}
