/*
 * Immutable list entry holding an id and text fixed at construction.
 */
package net.pelvevik.androidcolocator.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import net.pelvevik.androidcolocator.lists.ListItem;

public class ScheduleItem implements ListItem {

    private int itemId;
    private String itemText;

    public ScheduleItem(int itemId, String itemText) {
        this.itemId = itemId;
        this.itemText = itemText;
    }

    @Override
    public int getId() {
        return itemId;
    }

    @Override
    public String getText() {
        return itemText;
    }

    @Override
    public BitmapDrawable getIcon(Context context) {
        // Returns null for every context, so callers get no icon for this item.
        return null;
    }

    @Override
    public int getColor() {
        // Always white, whatever the id or text.
        return Color.WHITE;
    }
}
