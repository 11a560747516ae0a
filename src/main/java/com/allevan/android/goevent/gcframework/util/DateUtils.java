package com.allevan.android.goevent.gcframework.util;

import java.util.Calendar;
import java.util.Date;

/** Date patterns the lists write days with. */
public final class DateUtils {

    private DateUtils() {
    }

    /** Whether both dates fall on the same calendar day. */
    public static boolean isSameDay(Date a, Date b) {
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public enum Format {
        /** "Sun 2 August". */
        EEEdMMMM("EEE d MMMM");

        public final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }
    }
}
