package com.allevan.android.goevent.modules.timeline;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.dates.DateEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid adapter whose items sit at absolute bounds (see {@link TimelineLayoutManager}): each item
 * has its {@link ViewInfo}, placed by the subclass, and belongs to one of the festival days.
 */
public abstract class SectionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Marks a screen whose items an adapter places. */
    public interface ItemMarker {
    }

    /** Told when the grid moves to another day's item, and when an item is tapped. */
    public interface Listener {
        /**
         * position is an adapter position whose item belongs to the newly reached day.
         */
        void onTimelinePositionSelected(int position);

        void onEventClicked(ResultRow data);
    }

    /** Where an item sits, the day it belongs to, and which scrolls it follows. */
    public static class ViewInfo {
        private final Rect bounds;
        private final int dateIndex;
        private final boolean sticky;
        private final boolean visible;

        public ViewInfo(Rect bounds, int dateIndex, boolean sticky, boolean visible) {
            this.bounds = bounds;
            this.dateIndex = dateIndex;
            this.sticky = sticky;
            this.visible = visible;
        }

        public Rect getBounds() {
            return bounds;
        }

        /** Follows the horizontal scroll. */
        public boolean isSticky() {
            return sticky;
        }

        /** Follows the vertical scroll. */
        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * One entry per adapter position. Subclasses must keep it the same length as the items, since
     * the getters index it by position.
     */
    private final List<ViewInfo> itemInfos = new ArrayList<>();
    /** The item to centre on first, or -1. */
    protected int selectedPosition = -1;

    /**
     * The live list, not a copy. Subclasses fill it in place.
     */
    public List<ViewInfo> getItemInfos() {
        return itemInfos;
    }

    public ViewInfo getItemInfo(int position) {
        return itemInfos.get(position);
    }

    public boolean isVisible(int position) {
        return itemInfos.get(position).isVisible();
    }

    public boolean isSticky(int position) {
        return itemInfos.get(position).isSticky();
    }

    /**
     * New days for a view this wide: the items the subclass placed in {@link #getItemInfos()} are
     * bound again.
     */
    public void setData(List<DateEntry> dates, int width) {
        // The base ignores dates and width. Subclasses place their items first, then call this to
        // rebind.
        refresh();
    }

    /** Binds every item again (favourite states, "now"). */
    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean hasSelectedItem() {
        // Guards getSelectedItemOffset against -1 and against a position past the placed items.
        return selectedPosition >= 0 && selectedPosition < itemInfos.size();
    }

    /** The horizontal centre of the selected item. */
    public float getSelectedItemOffset() {
        // Call only when hasSelectedItem() holds. Example: bounds with left 100 and right 300 give
        // 200.
        return itemInfos.get(selectedPosition).getBounds().exactCenterX();
    }

    /** The left of the first item of day {@code dateIndex}, or 0. */
    public int getOffsetForDate(int dateIndex) {
        // The first entry of the day in list order is taken.
        for (ViewInfo info : itemInfos) {
            if (info.dateIndex == dateIndex) {
                return info.getBounds().left;
            }
        }
        // Also returned when no item belongs to the day, which leaves the grid at its start.
        return 0;
    }

    public int getDateIndexForItem(int position) {
        return itemInfos.get(position).dateIndex;
    }
}
