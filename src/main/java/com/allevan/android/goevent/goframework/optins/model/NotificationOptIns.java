package com.allevan.android.goevent.goframework.optins.model;

import android.database.Cursor;

/**
 * One kind of notification the user may opt in to: its title and description texts (by text id)
 * and the user's choice. The title's text id is also the opt-in's id.
 */
public class NotificationOptIns {

    private final int titleKey;
    private final int descriptionKey;
    private final boolean optedIn;

    public NotificationOptIns(int titleKey, int descriptionKey, boolean optedIn) {
        this.titleKey = titleKey;
        this.descriptionKey = descriptionKey;
        this.optedIn = optedIn;
    }

    /** A row of the bundled NotificationOptins table (columns Id, Label): offered, opted in. */
    public NotificationOptIns(Cursor cursor) {
        // The Label column is not read. The description key is 0 (none), and every bundled row
        // starts opted in.
        this(cursor.getInt(cursor.getColumnIndexOrThrow("Id")), 0, true);
    }

    /**
     * The title's text id doubles as the id, so two opt-ins with the same title text share an id.
     */
    public int getId() {
        return titleKey;
    }

    public int getTitleKey() {
        return titleKey;
    }

    public int getDescriptionKey() {
        return descriptionKey;
    }

    public boolean isOptedIn() {
        return optedIn;
    }
}
