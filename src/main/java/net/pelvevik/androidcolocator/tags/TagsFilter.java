package net.pelvevik.androidcolocator.tags;

import android.content.Context;

import net.pelvevik.androidcolocator.filter.TagFilter;

/** The tag filter a screen's arguments ask for: tags to show and, optionally, tags to leave out. */
public class TagsFilter extends TagFilter {

    /**
     * excludeIds may be null; the short constructor always passes null.
     */
    public TagsFilter(Context context, FilterType type, int[] includeIds, int[] excludeIds, int objectType, int textId) {
        super(includeIds, excludeIds, objectType, textId);
    }

    public TagsFilter(Context context, FilterType type, int[] includeIds, int objectType, int textId) {
        // The exclude list is null here, not an empty array.
        this(context, type, includeIds, null, objectType, textId);
    }
}
