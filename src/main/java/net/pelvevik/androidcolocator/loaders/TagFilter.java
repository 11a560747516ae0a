package net.pelvevik.androidcolocator.loaders;

/**
 * A filter on the rows' tags, as an SQL condition that a query adds to its WHERE clause.
 */
public interface TagFilter {
    /**
     * May be null. filter.TagFilter gives null when it lets every row through.
     */
    String getSelection();
}
