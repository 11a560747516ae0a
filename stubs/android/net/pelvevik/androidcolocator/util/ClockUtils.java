// Stand-in for the CoLocator SDK's clock (not served): the time its client's MessageCache stamps
// messages with; the device's own clock, as the stand-in has no server time to correct it.
package net.pelvevik.androidcolocator.util;

import android.content.Context;

public final class ClockUtils {

    private ClockUtils() {
    }

    public static long getNowMillis(Context context) {
        return System.currentTimeMillis();
    }
}
