/*
 * Decides which content sections to offer by probing the content database. A section is enabled
 * when its table returns at least one row, so what is offered follows whatever data is installed.
 */
package net.pelvevik.androidcolocator.config.features;

import android.content.Context;
import android.database.Cursor;

import net.pelvevik.androidcolocator.content.sections.SectionType;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.QueryHelper;

/**
 * Which content sections the festival offers: a section is enabled when the bundled data holds
 * at least one row of it.
 */
public final class SectionsConfig {

    public static final SectionType Artists = SectionType.Artists;
    public static final SectionType Events = SectionType.Events;
    public static final SectionType Venues = SectionType.Venues;
    public static final SectionType Discover = SectionType.Discover;

    private SectionsConfig() {
    }

    /**
     * Discover and Schedule both name the Shows table, so one probe answers for both.
     */
    public static boolean isEnabled(Context context, SectionType section) {
        Cursor cursor = QueryHelper.query(GOSQLiteProvider.getInstance(context).getDatabase(),
                "SELECT 1 FROM " + section.table + " LIMIT 1");
        // A null cursor is treated the same as a table with no rows.
        if (cursor == null) {
            return false;
        }
        try {
            // moveToFirst is true only when the probe found a row, and the finally closes the
            // cursor on either path.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
