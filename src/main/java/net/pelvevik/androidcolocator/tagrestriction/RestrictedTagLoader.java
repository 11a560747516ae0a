/*
 * Hands ItemLoader a RestrictedTagFilter of type Tags, built from one array of tag ids plus object
 * type and text id, with the caller's listener.
 */
package net.pelvevik.androidcolocator.tagrestriction;

import android.content.Context;

import net.pelvevik.androidcolocator.filter.TagFilter;
import net.pelvevik.androidcolocator.loading.ItemLoader;
import net.pelvevik.androidcolocator.restrict.RestrictedTagFilter;

/** Loads a list's {@link RestrictedTagFilter}. */
public class RestrictedTagLoader extends ItemLoader {

    /**
     * One array of ids, with no include or exclude split.
     */
    public RestrictedTagLoader(Context context, LoadListener listener, int[] tagIds, int objectType, int textId) {
        super(context, listener, new RestrictedTagFilter(context, TagFilter.FilterType.Tags, tagIds, objectType, textId));
    }
}
