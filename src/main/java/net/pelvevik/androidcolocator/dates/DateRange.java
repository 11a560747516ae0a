package net.pelvevik.androidcolocator.dates;

import java.util.Date;

public class DateRange {

    private Date startDate;
    private Date endDate;

    public Date getEndDate() {
        return this.endDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    /**
     * Both ends are inclusive: with a range from 1 June to 3 June, both dates themselves return
     * true and 4 June returns false.
     */
    public boolean contains(Date date) {
        return !date.before(this.startDate) && !date.after(this.endDate);
    }
}
