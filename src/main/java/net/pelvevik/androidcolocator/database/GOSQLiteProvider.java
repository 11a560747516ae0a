package net.pelvevik.androidcolocator.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The festival's content database (events, artists, venues, shows, performances, texts, config
 * and colours). On first start it is built from the bundled script {@code assets/goevent.sql}.
 */
public class GOSQLiteProvider extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "goevent.db";
    private static final String SCRIPT = "goevent.sql";
    private static final int VERSION = 1;

    private static GOSQLiteProvider instance;

    private final Context context;

    private GOSQLiteProvider(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized GOSQLiteProvider getInstance(Context context) {
        if (instance == null) {
            instance = new GOSQLiteProvider(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script holds one statement per ';'-terminated line group; lines starting with
        // "--" are comments.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(SCRIPT), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Bundled data " + SCRIPT + " unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A single version so far.
    }
}
