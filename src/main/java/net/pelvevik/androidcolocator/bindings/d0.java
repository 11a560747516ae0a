package net.pelvevik.androidcolocator.bindings;

/**
 * Durations in milliseconds.
 */
public final class d0 {
    /** One minute. */
    public static final long b = 60 * 1000L;
    /** One hour. */
    public static final long c = 60 * b;
    /** One day. */
    public static final long d = 24 * c;

    private d0() {
    }
}
