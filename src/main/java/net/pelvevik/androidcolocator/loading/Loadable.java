package net.pelvevik.androidcolocator.loading;

import net.pelvevik.androidcolocator.loaders.TagFilter;

/** Something a list waits for before it loads its rows: here, the tag filter of its query. */
public interface Loadable {
    /**
     * The filter whose selection the list adds to its query.
     */
    TagFilter getTagFilter();
}
