/*
 * Hands ItemLoader a TagsFilter built from tag ids to include and, optionally, ids to exclude,
 * together with the caller's listener.
 */
package net.pelvevik.androidcolocator.tagfilter;

import android.content.Context;

import net.pelvevik.androidcolocator.filter.TagFilter;
import net.pelvevik.androidcolocator.loading.ItemLoader;
import net.pelvevik.androidcolocator.tags.TagsFilter;

/** Loads a list's {@link TagsFilter}: tags to show and, optionally, tags to leave out. */
public class TagFilterLoader extends ItemLoader {

    /**
     * The context goes to both the loader and the filter, and the filter type is fixed to Tags
     * whatever list calls this.
     */
    public TagFilterLoader(Context context, LoadListener listener, int[] includeIds, int[] excludeIds, int objectType, int textId) {
        super(context, listener, new TagsFilter(context, TagFilter.FilterType.Tags, includeIds, excludeIds, objectType, textId));
    }

    /**
     * Passes null as the exclude ids for a list that only names tags to include.
     */
    public TagFilterLoader(Context context, LoadListener listener, int[] includeIds, int objectType, int textId) {
        this(context, listener, includeIds, null, objectType, textId);
    }
}
