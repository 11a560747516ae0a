package net.pelvevik.androidcolocator.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The festival's content database (events, artists, venues, shows, performances, texts, config
 * and colours). It is built from the data script {@code goevent.sql}: the bundled one in assets
 * on first start, or the one a data update installed.
 */
public class GOSQLiteProvider extends SQLiteOpenHelper {

    public static final String SCRIPT = "goevent.sql";
    /** The version of the data bundled in the app. */
    public static final int BUNDLED_DATA_VERSION = 1;

    private static final String DATABASE_NAME = "goevent.db";
    private static final int VERSION = 1;

    /**
     * One helper per process, so all callers share a single open database.
     */
    private static GOSQLiteProvider instance;

    private final Context context;

    private GOSQLiteProvider(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized GOSQLiteProvider getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new GOSQLiteProvider(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Closes the database, so that the next access opens the data afresh (after a language change). */
    public void reload() {
        close();
    }

    /**
     * Replaces the data with the script read from {@code script}, in one transaction on the open
     * database, so that readers on other threads see the old data or the new, never a closed one.
     */
    public synchronized void install(InputStream script) throws IOException {
        // Written first, because onCreate reads this file in preference to the bundled asset.
        File downloaded = new File(context.getFilesDir(), SCRIPT);
        // The stream is read to its end but not closed here; the caller owns it.
        try (OutputStream out = new FileOutputStream(downloaded)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = script.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Names are collected before anything is dropped, since dropping while the cursor
            // walks sqlite_master would change what it walks.
            List<String> drops = new ArrayList<>();
            // Leaves SQLite's internal tables and android_metadata, which the framework maintains.
            try (Cursor cursor = db.rawQuery("SELECT type, name FROM sqlite_master WHERE type IN ('table', 'view') AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
                while (cursor.moveToNext()) {
                    drops.add("DROP " + cursor.getString(0).toUpperCase(Locale.US) + " IF EXISTS \"" + cursor.getString(1) + "\"");
                }
            }
            for (String drop : drops) {
                db.execSQL(drop);
            }
            // Runs the new script in the same transaction; a failing statement rolls back to the
            // old data.
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script holds one statement per ';'-terminated line group; lines starting with
        // "--" are comments.
        File downloaded = new File(context.getFilesDir(), SCRIPT);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(downloaded.exists()
                ? new FileInputStream(downloaded) : context.getAssets().open(SCRIPT), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole-line comments are skipped; a trailing "--" on a statement line goes
                // to SQLite as is.
                if (line.trim().startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                // Statements may span lines and run once a line ends with ';'; text after the last
                // such line is never run.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            // Unchecked, so onCreate keeps SQLiteOpenHelper's signature; opening the database
            // fails.
            throw new IllegalStateException("Festival data " + SCRIPT + " unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A single version so far.
    }
}
