package net.pelvevik.androidcolocator.listing;

import android.widget.ListAdapter;

/** What fills a list screen's list with rows. */
public interface ListBinder extends ListAdapter {
}
