package com.allevan.android.goevent.goframework.widget.sort;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.ColorManager;
import com.allevan.android.goevent.goframework.manager.TextManager;

import net.pelvevik.androidcolocator.listing.DateTimeSection;

/**
 * The row of sort orders above a list: one tab per order, the chosen one highlighted; a tap picks
 * another order for the list. Shown only when there is more than one order to choose from.
 */
public class GOSortOrderView extends LinearLayout {

    /** Gets the order the user picked. */
    public interface Listener {
        void onSortOrderChanged(SortOrder sortOrder);
    }

    /** The section title of the current row of the cursor it was built on. */
    public interface SectionColumn {
        String getSection();
    }

    /** Builds the column that groups a result's rows into sections. */
    public interface SectionFactory {
        SectionColumn buildSortColumn(Cursor cursor);
    }

    /** Builds the column that tells, row by row, whether a show is already over. */
    public interface DateTimeSectionFactory {
        DateTimeSection buildDateTimeSortColumn(Cursor cursor);
    }

    /**
     * One way to order a list: its label and description (text ids), the SQL that replaces the
     * request's ##SORT_ORDER##, and optionally how to build its sections and find the shows to come.
     */
    public static class SortOrder {
        private final int titleId;
        private final int descriptionId;
        private final String order;
        /**
         * Null when built without a section factory.
         */
        private final SectionFactory sectionFactory;
        /**
         * Null unless built with the five-argument constructor.
         */
        private final DateTimeSectionFactory dateTimeSectionFactory;

        public SortOrder(int titleId, int descriptionId, String order) {
            this(titleId, descriptionId, order, null, null);
        }

        public SortOrder(int titleId, int descriptionId, String order, SectionFactory sectionFactory) {
            this(titleId, descriptionId, order, sectionFactory, null);
        }

        public SortOrder(int titleId, int descriptionId, String order, SectionFactory sectionFactory,
                         DateTimeSectionFactory dateTimeSectionFactory) {
            this.titleId = titleId;
            this.descriptionId = descriptionId;
            this.order = order;
            this.sectionFactory = sectionFactory;
            this.dateTimeSectionFactory = dateTimeSectionFactory;
        }

        public String getOrder() {
            return order;
        }

        public SectionFactory getSectionFactory() {
            return sectionFactory;
        }

        public DateTimeSectionFactory getDateTimeSectionFactory() {
            return dateTimeSectionFactory;
        }
    }

    /**
     * Starts empty, never null, so select works before setSortOrders.
     */
    private SortOrder[] sortOrders = new SortOrder[0];

    public GOSortOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows one tab per order, the first one chosen; a tap on another tells the listener. */
    public void setSortOrders(SortOrder[] orders, Listener listener) {
        // Null orders are treated as none: no tabs, and the row is hidden.
        sortOrders = orders != null ? orders : new SortOrder[0];
        removeAllViews();
        for (SortOrder order : sortOrders) {
            TextView tab = new TextView(getContext());
            tab.setText(TextManager.getInstance(getContext()).getString(order.titleId));
            tab.setContentDescription(TextManager.getInstance(getContext()).getString(order.descriptionId));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> {
                // A tap on the chosen tab does nothing, so the listener hears only real changes.
                if (!v.isSelected()) {
                    // The tab is highlighted before the listener reloads the list.
                    select(order);
                    listener.onSortOrderChanged(order);
                }
            });
            // Zero width with equal weight gives every tab the same width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // A single order leaves nothing to choose, so its tab is built but the row stays hidden.
        setVisibility(sortOrders.length > 1 ? VISIBLE : GONE);
        if (sortOrders.length > 0) {
            // The first order is highlighted without telling the listener.
            select(sortOrders[0]);
        }
    }

    /** Highlights the tab of {@code order}. */
    public void select(SortOrder order) {
        ColorManager colors = ColorManager.getInstance(getContext());
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Tab i belongs to sortOrders[i] because one tab is built per order, in the same
            // order. The match is by identity, so an order not in the array highlights no tab.
            tab.setSelected(sortOrders[i] == order);
            tab.setTextColor(colors.getColor(tab.isSelected() ? "menubar_global" : "text_hint"));
        }
    }
}
