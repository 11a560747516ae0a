package net.pelvevik.androidcolocator.dates;

import java.util.Date;

public class DateRange {

    private Date startDate;
    private Date endDate;
    private Date startDetail;
    private Date endDetail;

    public Date getEndDate() {
        return this.endDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    /** The start time of day, or null for a whole day. */
    public Date getStartDetail() {
        return this.startDetail;
    }

    /** The end time of day, or null. */
    public Date getEndDetail() {
        return this.endDetail;
    }

    /**
     * Both ends are inclusive: with a range from 1 June to 3 June, both dates themselves return
     * true and 4 June returns false.
     */
    public boolean contains(Date date) {
        return !date.before(this.startDate) && !date.after(this.endDate);
    }
}
