package net.pelvevik.androidcolocator.dates;

import java.io.Serializable;
import java.util.Date;

/**
 * One festival day of the schedule's date picker.
 */
public class DateEntry implements Serializable {

    public final Date date;

    /**
     * Holds the given Date itself, not a copy; null is accepted.
     */
    public DateEntry(Date date) {
        this.date = date;
    }
}
