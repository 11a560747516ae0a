package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

/**
 * A manager that holds state it can write out or drop on request.
 */
public interface Flushable {
    /**
     * Whether flushing writes the state out or drops it is up to each manager.
     */
    void flush(Context context);
}
