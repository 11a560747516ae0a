package net.pelvevik.androidcolocator.filter;

import android.content.Context;

/** A row above a list's items that narrows them down; its title is what the row shows. */
public interface FilterItem {
    /**
     * Takes a context so the title can come from the app's text tables.
     */
    String getTitle(Context context);
}
