package net.pelvevik.androidcolocator.dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the dates ("yyyy-MM-dd"), times ("HH:mm:ss", or "HH:mm") and moments (both) that the festival data
 * stores as text. Null, empty or malformed text gives null.
 */
public final class DateParser {

    private DateParser() {
    }

    public static Date parseDate(String text) {
        return parse(text, "yyyy-MM-dd");
    }

    public static Date parseTime(String text) {
        Date time = parse(text, "HH:mm:ss");
        // For example, "09:30" fails "HH:mm:ss" and then parses as 09:30 on 1 January 1970, in the
        // default time zone.
        return time != null ? time : parse(text, "HH:mm");
    }

    /** A "yyyy-MM-dd HH:mm:ss" moment. */
    public static Date parseDateTime(String text) {
        return parse(text, "yyyy-MM-dd HH:mm:ss");
    }

    private static Date parse(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // A new format per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
