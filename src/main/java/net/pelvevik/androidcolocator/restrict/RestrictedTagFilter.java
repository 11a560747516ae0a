package net.pelvevik.androidcolocator.restrict;

import android.content.Context;

import net.pelvevik.androidcolocator.tags.TagsFilter;

/** A list kept to the given tags whatever else is asked (the screen's restricted tag ids). */
public class RestrictedTagFilter extends TagsFilter {

    /**
     * The five-argument TagsFilter constructor passes no exclude list, so only tagIds limit the
     * list.
     */
    public RestrictedTagFilter(Context context, FilterType type, int[] tagIds, int objectType, int textId) {
        super(context, type, tagIds, objectType, textId);
    }
}
