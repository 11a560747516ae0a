/*
 * Places timeline items at the bounds the TimelineAdapter's ViewInfo gives, shifted by the offset
 * in scrollOffset, and attaches only items whose shifted bounds meet the viewport. Items flagged
 * isSticky move with horizontal scrolling and items flagged isVisible move with vertical
 * scrolling; each kind stays fixed on the other axis. onLayoutChildren reads the content size from
 * the adapter and marks the manager initialized. Scrolling does nothing before that first layout,
 * which also asks the adapter for a refresh once. Each scroll clamps the offset, shifts the
 * attached views, recycles those off screen and adds newly visible ones through layoutItems.
 */
package com.allevan.android.goevent.modules.timeline;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TimelineLayoutManager extends RecyclerView.LayoutManager {
	private       boolean         initialized;
	private       TimelineAdapter adapter;
	private       OffsetListener  offsetListener;
	private       Handler         handler;
	private       Runnable        delayedRunnable;
	private       int             contentWidth;
	private       int             contentHeight;
	/**
	 * View at adapter.focusPosition while it is attached; layoutItems reapplies its bounds on each
	 * pass.
	 */
	private       View            focusedView;
	private       Point           scrollOffset = new Point();
	/**
	 * Recycler from the last layout, kept so scrollToOffset can scroll outside a layout pass.
	 */
	private       RecyclerView.Recycler recycler;
	private       boolean         verticallyScrollable;
	private       boolean         horizontallyScrollable;

	/** The listener is told that the layout has its size once the list is attached to a window. */
	public TimelineLayoutManager(Listener listener) {
		// Posting with delay 0 on attach runs onLayoutReady in a later main-thread message rather
		// than during attach; detaching removes it if it has not run yet.
		this.handler = new Handler(Looper.getMainLooper());
		this.delayedRunnable = listener::onLayoutReady;
	}

	public void scrollToOffset(int targetOffset) {
		if (recycler != null) {
			// Scrolls horizontally to an absolute x without telling the offset listener. It does
			// nothing until a layout has stored a recycler.
			this.scrollByOffset(targetOffset - scrollOffset.x, recycler, false);
		}
	}

	private int getContentHeight() {
		return contentHeight + getPaddingTop() + getPaddingBottom();
	}

	private int getContentWidth() {
		return contentWidth + getPaddingLeft() + getPaddingRight();
	}

	private Rect getVisibleRect() {
		return createRect(0, 0, getWidth(), getHeight());
	}

	@Override
	public boolean canScrollHorizontally() {
		return horizontallyScrollable;
	}

	@Override
	public boolean canScrollVertically() {
		return verticallyScrollable;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
		super.onAdapterChanged(oldAdapter, newAdapter);
		// The new adapter must be a TimelineAdapter. Resetting initialized blocks scrolling until
		// the next layout, which dispatches a refresh again.
		this.adapter = (TimelineAdapter) newAdapter;

		this.recycler = null;
		this.initialized = false;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);

		handler.postDelayed(delayedRunnable, 0);
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		handler.removeCallbacks(delayedRunnable);

		super.onDetachedFromWindow(view, recycler);

		offsetListener = null;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (recycler != null) {
			this.recycler = recycler;
		}

		this.contentWidth = adapter.getTotalWidth();
		this.contentHeight = adapter.getTotalHeight();
		// Scrolling on an axis is enabled only when the adapter's content exceeds the view;
		// padding is not counted here.
		this.verticallyScrollable = this.contentHeight > getHeight();
		this.horizontallyScrollable = this.contentWidth > getWidth();

		// nothing to lay out without items
		if (getItemCount() == 0) {
			removeAllViews();
			return;
		}

		this.layoutItems(recycler);

		// ask the adapter for a refresh once after the first layout
		if (!this.initialized) {
			this.initialized = true;

			adapter.dispatchRefresh();
		}
	}

	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return this.scrollByOffset(dx, recycler, true);
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (!initialized) {
			return 0;
		}

		int offset = 0;

		if (dy > 0) {
			// Clamps to the remaining content: with height 2000, a view of 800 and y at 1100, dy
			// 300 scrolls only 100. Upward, dy -500 at y 200 scrolls -200.
			offset = Math.min(dy, getContentHeight() - getHeight() - scrollOffset.y);
		}
		else {
			offset = -Math.min(-dy, scrollOffset.y);
		}

		// update the offset of this layout
		scrollOffset.offset(0, offset);

		// only update the views that scroll vertically
		for (int i = 0, size = this.getChildCount(); i < size; i++) {
			View child = this.getChildAt(i);
			int position = this.getPosition(child);

			if (this.adapter.isVisible(position)) {
				child.offsetTopAndBottom(-offset);
			}
		}

		this.layoutItems(recycler);

		return offset;
	}

	private void removeOffscreenViews(RecyclerView.Recycler recycler) {
		int viewCount = this.getChildCount();

		Rect bounds = this.getVisibleRect();
		int pos = adapter.focusPosition;
		int removed = 0;

		for (int i = 0 ; i < viewCount; i++) {
			// Removing a child shifts later children down one index, so the index is corrected by
			// the number already removed.
			View v = getChildAt(i - removed);
			Rect vRect = createRect(v.getLeft(), v.getTop(), v.getWidth(), v.getHeight());

			if (!rectsIntersect(bounds, vRect)) {
				// Forgetting the focused view lets layoutItems add it again and capture it when it
				// comes back on screen.
				if (getPosition(v) == pos) {
					focusedView = null;
				}
				removeAndRecycleView(v, recycler);

				removed++;
			}
		}
	}

	private int scrollByOffset(int dx, RecyclerView.Recycler recycler, boolean notify){
		if (!initialized) {
			return 0;
		}

		int offset;

		if (dx > 0) {
			// max(0, ...) keeps content narrower than the view from producing a negative rightward
			// scroll.
			offset = Math.min(dx, Math.max(0, getContentWidth() - getWidth() - scrollOffset.x));
		}
		else {
			offset = -Math.min(-dx, scrollOffset.x);
		}

		// update the offset of this layout
		scrollOffset.offset(offset, 0);

		// only update the views that scroll horizontally
		for (int i = 0, size = this.getChildCount(); i < size; i++) {
			View child = this.getChildAt(i);
			int position = this.getPosition(child);

			if (this.adapter.isSticky(position)) {
				child.offsetLeftAndRight(-offset);
			}
		}

		this.layoutItems(recycler);

		if (notify && this.offsetListener != null) {
			this.offsetListener.onOffsetChanged(scrollOffset.x);
		}

		return offset;
	}

	private void layoutItems(RecyclerView.Recycler recycler) {
		// Clamping first keeps the offset inside the content after the content size changes.
		clampOffset(scrollOffset);

		removeOffscreenViews(recycler);

		int focusPosition = adapter.focusPosition;

		// reposition the focused view to its current bounds
		if (focusedView != null) {
			// findNewVisiblePositions skips attached children, so the focused view's bounds are
			// refreshed here from the adapter.
			TimelineAdapter.ViewInfo focusInfo = adapter.getItemInfo(focusPosition);
			Rect focusRect = new Rect(focusInfo.getBounds());

			offsetRect(focusRect, focusInfo.isSticky(), focusInfo.isVisible());

			focusedView.setRight(focusRect.right);
			focusedView.setLeft(focusRect.left);
			focusedView.setTop(focusRect.top);
			focusedView.setBottom(focusRect.bottom);
			focusedView.measure(View.MeasureSpec.makeMeasureSpec(focusRect.width(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(focusRect.height(), View.MeasureSpec.EXACTLY));
		}

		// add visible items to the layout
		for (Integer pos : findNewVisiblePositions()) {
			// make sure the position is valid
			if (pos > getItemCount()) {
				continue;
			}

			View v = recycler.getViewForPosition(pos);

			addView(v, pos);

			TimelineAdapter.ViewInfo info = adapter.getItemInfo(pos);
			Rect rect = new Rect(info.getBounds());

			offsetRect(rect, info.isSticky(), info.isVisible());

			v.setRight(rect.right);
			v.setLeft(rect.left);
			v.setTop(rect.top);
			v.setBottom(rect.bottom);
			v.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));

			// The bounds are set and measured exactly first; layoutDecorated then places the view
			// including any decoration insets.
			layoutDecorated(v, v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

			if (pos == focusPosition) {
				focusedView = v;
			}

			// Elevation follows the adapter's type order, so what's-on markers draw above shows
			// and venues draw lowest.
			v.setElevation(this.adapter.getItemElevation(pos));
		}
	}

	private void clampOffset(Point scrollOffset) {
		// Content 1500 wide in a 1000 view gives x in 0 to 500; content narrower than the view
		// pins x to 0.
		int x = Math.max(0, Math.min(getContentWidth() - getWidth(), scrollOffset.x));
		int y = Math.max(0, Math.min(getContentHeight() - getHeight(), scrollOffset.y));

		scrollOffset.set(x, y);
	}

	private ArrayList<Integer> findNewVisiblePositions() {
		ArrayList<Integer> visiblePositions = new ArrayList<>();
		Rect bounds = this.getVisibleRect();

		// Scans every adapter item each time, then drops the positions already attached, so only
		// newly visible ones are returned.
		for (int i = 0; i < this.adapter.getItemCount(); i++) {
			TimelineAdapter.ViewInfo info = this.adapter.getItemInfo(i);
			Rect rect = new Rect(info.getBounds());

			offsetRect(rect, info.isSticky(), info.isVisible());

			if (rectsIntersect(bounds, rect)) {
				visiblePositions.add(i);
			}
		}

		int viewCount = this.getChildCount();
		ArrayList<Integer> childPositions = new ArrayList();

		for (int i = 0 ; i < viewCount; i++) {
			View v = this.getChildAt(i);
			int position = this.getPosition(v);

			childPositions.add(position);
		}

		visiblePositions.removeAll(childPositions);

		return visiblePositions;
	}

	private void offsetRect(Rect rect, boolean isSticky, boolean isVisible) {
		// Padding always applies; the scroll offset applies only on the axis its flag allows.
		int x = isSticky ? -scrollOffset.x + getPaddingLeft() : getPaddingLeft();
		int y = isVisible ? -scrollOffset.y + getPaddingTop() : getPaddingTop();

		rect.offset(x, y);
	}

	private static Rect createRect(int x, int y, int width, int height) {
		// Turns the width and height into right and bottom edges.
		return new Rect(x, y, width + x, height + y);
	}

	private static boolean rectsIntersect(Rect r1, Rect r2) {
		// Rect.intersects needs real overlap, so a view that only touches the viewport edge counts
		// as off screen.
		return r1.intersects(r2.left, r2.top, r2.right, r2.bottom);
	}

	public interface OffsetListener {
		void onOffsetChanged(int offset);
	}

	/** Told once the layout has its size, so scroll offsets can be computed. */
	public interface Listener {
		void onLayoutReady();
	}
}
