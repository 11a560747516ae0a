package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

import java.util.Locale;

import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.QueryHelper;

/**
 * The festival's texts by numeric id (table TEXTS). A missing id gives an empty string, which
 * callers treat as "not set".
 */
public class TextManager {

    private static TextManager instance;

    private final Context context;

    private TextManager(Context context) {
        this.context = context;
    }

    public static synchronized TextManager getInstance(Context context) {
        if (instance == null) {
            instance = new TextManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The text of the manager that the application set up at start. */
    public static String getLocalString(int id) {
        // This needs getInstance to have run first; before that, instance is null and this throws.
        return instance.getString(id);
    }

    public String getString(int id) {
        String text = QueryHelper.queryString(GOSQLiteProvider.getInstance(context).getDatabase(),
                "SELECT value FROM TEXTS WHERE foreign_id = ?", String.valueOf(id));
        // Callers read the empty string as "not set", so it must not be replaced by null.
        return text != null ? text : "";
    }

    /** The text with its placeholders ("%1$s", "%d"...) filled with {@code args}. */
    public String getString(int id, Object... args) {
        // Fewer args than placeholders throws, while extra args are ignored. A missing text
        // formats to "".
        return String.format(Locale.getDefault(), getString(id), args);
    }
}
