package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.QueryHelper;

/**
 * The festival's configuration keys (table CONFIG). A missing key reads as null, or as false for
 * a flag.
 */
public class AppConfig {

    private static AppConfig instance;

    private final Context context;

    private AppConfig(Context context) {
        this.context = context;
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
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
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
