package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

/**
 * The user's favourite changes not yet confirmed by the favourites server (see
 * FavoritesSyncProvider): one row per change, with object_id, type, timestamp, added (1 added, 0
 * removed) and must_sync (1 until the server has it).
 */
public final class FavoritesSyncContract {

    public static final String AUTHORITY = "com.allevan.vancouverpride.favorites";

    private FavoritesSyncContract() {
    }

    public static final class Entries {
        public static final String TABLE = "entries";
        /**
         * The authority followed by /entries. FavoritesSyncProvider serves its one table for any
         * URI.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
