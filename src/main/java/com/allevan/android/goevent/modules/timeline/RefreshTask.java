package com.allevan.android.goevent.modules.timeline;

import com.allevan.android.goevent.goframework.provider.DataProvider;

import net.pelvevik.androidcolocator.filter.TagFilter;

/** Reloads a timeline's rows through its provider, with the tag filter of the moment. */
public class RefreshTask implements Runnable {

    private final DataProvider provider;

    public RefreshTask(DataProvider provider) {
        this.provider = provider;
    }

    /**
     * The filter goes straight to the provider and applies from its next run.
     */
    public void setTagFormatter(TagFilter tagFormatter) {
        provider.setTagFilter(tagFormatter);
    }

    @Override
    public void run() {
        // Runs the provider on the calling thread. This task switches no threads.
        provider.run();
    }
}
