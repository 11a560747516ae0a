package net.pelvevik.androidcolocator.loading;

import android.content.Context;

import net.pelvevik.androidcolocator.filter.TagFilter;

/**
 * Gets a list's tag filter ready and then tells its listener, which may then load the rows with
 * it.
 */
public class ItemLoader implements Loadable {

    /** Told once the filter is ready. */
    public interface LoadListener {
        /**
         * Gets the loadable itself, so the listener can ask it for the filter.
         */
        void onLoadFinished(Loadable loadable);
    }

    private final LoadListener listener;
    private final TagFilter filter;

    /**
     * The context is not kept.
     */
    protected ItemLoader(Context context, LoadListener listener, TagFilter filter) {
        this.listener = listener;
        this.filter = filter;
    }

    @Override
    public TagFilter getTagFilter() {
        return filter;
    }

    public void load() {
        // Calls the listener at once, on the caller's thread, each time load is called.
        listener.onLoadFinished(this);
    }
}
