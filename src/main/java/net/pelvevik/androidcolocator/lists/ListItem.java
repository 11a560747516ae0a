package net.pelvevik.androidcolocator.lists;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/** An entry of a fixed list or choice: its id, text, icon (may be null) and colour. */
public interface ListItem {
    /**
     * The entry's own id, given back when it is picked.
     */
    int getId();

    String getText();

    /**
     * May be null, when the entry has no icon.
     */
    BitmapDrawable getIcon(Context context);

    int getColor();
}
