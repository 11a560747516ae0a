package com.allevan.android.goevent.gcframework.util;

/** Date patterns the lists write days with. */
public final class DateUtils {

    private DateUtils() {
    }

    public enum Format {
        /** "Sun 2 August". */
        EEEdMMMM("EEE d MMMM");

        public final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }
    }
}
