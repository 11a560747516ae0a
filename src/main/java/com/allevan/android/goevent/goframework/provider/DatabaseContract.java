package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

/**
 * Content URIs of the festival data's rows; a reminder alarm carries one as its intent data so
 * that each favourite's alarm is told apart.
 */
public final class DatabaseContract {

    /**
     * Each CONTENT_URI is this authority followed by a table name, Shows or Performances.
     */
    public static final String AUTHORITY = "com.allevan.vancouverpride.database";
    private static final Uri BASE = Uri.parse("content://" + AUTHORITY);

    private DatabaseContract() {
    }

    public static final class Shows {
        public static final Uri CONTENT_URI = BASE.buildUpon().appendPath("Shows").build();
    }

    public static final class Performances {
        public static final Uri CONTENT_URI = BASE.buildUpon().appendPath("Performances").build();
    }
}
