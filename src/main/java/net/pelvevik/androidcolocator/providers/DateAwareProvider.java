package net.pelvevik.androidcolocator.providers;

import java.util.Date;

/** A provider whose rows belong to one day, set before it runs. */
public interface DateAwareProvider {
    /**
     * Must be called before the provider runs. Its rows are for that day only.
     */
    void setDate(Date date);
}
