package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.pelvevik.androidcolocator.app.AppTypes;
import net.pelvevik.androidcolocator.dates.DateParser;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.QueryHelper;
import net.pelvevik.androidcolocator.festival.FestivalState;

import java.util.Calendar;
import java.util.Date;

/**
 * The festival's configuration keys (table CONFIG). A missing key reads as null, or as false for
 * a flag.
 */
public class AppConfig {

    /** How this festival's list rows are drawn. */
    public static final AppTypes.ListStyle listStyle = AppTypes.ListStyle.Default;

    private static AppConfig instance;

    private final Context context;

    private AppConfig(Context context) {
        this.context = context;
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance holds no activity.
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        return QueryHelper.queryString(GOSQLiteProvider.getInstance(context).getDatabase(),
                "SELECT value FROM CONFIG WHERE key = ?", key);
    }

    /** "true" or "1" is on; anything else, or no key, is off. */
    public boolean getBoolean(String key) {
        String value = getString(key);
        // For example, "TRUE" and "1" are on, while "yes", "0" and null are off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Where now stands against a period from the start day to the end day, the start moved by
     * {@code startOffsetDays} and the end by {@code endOffsetDays}; Unknown without both days.
     */
    public FestivalState.TrackingMode getCampaignState(Date start, Date end, int startOffsetDays, int endOffsetDays) {
        if (start == null || end == null) {
            return FestivalState.TrackingMode.Unknown;
        }
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        // A negative offset moves the start earlier; for example, -2 starts two days before the
        // first day.
        from.add(Calendar.DAY_OF_YEAR, startOffsetDays);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        // The extra day makes the end day inclusive. With an end of day 10 at midnight and offset
        // 0, During lasts until day 11 at midnight.
        to.add(Calendar.DAY_OF_YEAR, endOffsetDays + 1);
        Date now = new Date();
        // Exactly at the moved start counts as During, not Before.
        if (now.before(from.getTime())) {
            return FestivalState.TrackingMode.Before;
        }
        return now.before(to.getTime()) ? FestivalState.TrackingMode.During : FestivalState.TrackingMode.After;
    }

    /** Where now stands against the festival's own days. */
    public FestivalState.TrackingMode getTrackingMode() {
        // Zero offsets give the festival's own days, unmoved.
        return getCampaignState(0, 0);
    }

    /** The order of lists that follow the festival's line-up: line-up order, then title. */
    public String getRequestSortOrder() {
        // "SortOrder IS NULL" is 0 for rows that have an order, so rows without one come after
        // them. Ties are broken by title, in the device locale's collation.
        return "SortOrder IS NULL ASC, SortOrder ASC, TitleOrder COLLATE LOCALIZED ASC";
    }

    /** The same, for the festival's own days: from its first show to its last. */
    public FestivalState.TrackingMode getCampaignState(int startOffsetDays, int endOffsetDays) {
        SQLiteDatabase db = GOSQLiteProvider.getInstance(context).getDatabase();
        // MIN and MAX compare the stored text, so the stored date format must sort in time order.
        // All shows count, whatever their tags.
        return getCampaignState(DateParser.parseDate(QueryHelper.queryString(db, "SELECT MIN(date_start) FROM Shows")),
                DateParser.parseDate(QueryHelper.queryString(db, "SELECT MAX(date_end) FROM Shows")),
                startOffsetDays, endOffsetDays);
    }
}
