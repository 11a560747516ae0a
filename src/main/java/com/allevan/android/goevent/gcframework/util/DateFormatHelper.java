package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes the days and time ranges of the detail screens, in the device's language and clock. */
public final class DateFormatHelper {

    private DateFormatHelper() {
    }

    public enum FormatType {
        /** "Sun 2 Aug". */
        EEEdMMM("EEE d MMM");

        final String pattern;

        FormatType(String pattern) {
            this.pattern = pattern;
        }
    }

    /** The date written with the format; empty for no date. */
    public static String format(Context context, FormatType format, Date date) {
        return date == null ? "" : new SimpleDateFormat(format.pattern, Locale.getDefault()).format(date);
    }

    /**
     * A time range such as "Sun 2 August, 13:00 - 20:00". With a day reference the range is named
     * by that day (see {@link DateFormatter}); without one only the hours are written. Null
     * without a start day or start time.
     */
    public static String formatTimeRange(Context context, Date startDate, Date endDate, Date startTime,
                                         Date endTime, Date dayReference) {
        if (startDate == null || startTime == null) {
            return null;
        }
        if (dayReference != null) {
            return DateFormatter.format(context, startDate, startTime, endDate, endTime, dayReference);
        }
        SimpleDateFormat time = new SimpleDateFormat(
                DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a", Locale.getDefault());
        return time.format(startTime) + (endTime != null ? " - " + time.format(endTime) : "");
    }
}
