package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes a time of day or a day for the lists, in the device's language. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public enum Pattern {
        /** "18:00". */
        HHmm("HH:mm"),
        /** "Sun 2 August". */
        EEEdMMMM(DateUtils.Format.EEEdMMMM.pattern);

        final String pattern;

        Pattern(String pattern) {
            this.pattern = pattern;
        }
    }

    /** The date written with the pattern; empty for no date. */
    public static String format(Context context, Pattern pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern.pattern, Locale.getDefault()).format(date);
    }
}
