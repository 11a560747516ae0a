package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a show's time range for lists and details, such as "Sun 2 August, 13:00 - 20:00", with
 * the device's 12 or 24 hour clock.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * @param date      the start day
     * @param startTime the start time of day
     * @param endDate   the end day, or null when the show ends on its start day
     * @param endTime   the end time of day, or null to leave the end out
     * @param refDate   the festival day the show counts for (a night show belongs to the day
     *                  before), named instead of the start day when given
     */
    public static String format(Context context, Date date, Date startTime, Date endDate,
                                Date endTime, Date refDate) {
        SimpleDateFormat day = new SimpleDateFormat("EEE d MMMM", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat(
                DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a", Locale.getDefault());
        StringBuilder text = new StringBuilder(day.format(refDate != null ? refDate : date))
                .append(", ").append(time.format(startTime));
        if (endTime != null) {
            text.append(" - ");
            if (endDate != null && !day.format(endDate).equals(day.format(date))) {
                text.append(day.format(endDate)).append(", ");
            }
            text.append(time.format(endTime));
        }
        return text.toString();
    }
}
