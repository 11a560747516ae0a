package net.pelvevik.androidcolocator.bindings;

/**
 * Durations in milliseconds.
 */
public final class Durations {
    /** One minute. */
    public static final long MINUTE = 60 * 1000L;
    /** One hour. */
    public static final long HOUR = 60 * MINUTE;
    /** One day. */
    public static final long DAY = 24 * HOUR;

    /**
     * Constants only; the private constructor blocks instances.
     */
    private Durations() {
    }
}
