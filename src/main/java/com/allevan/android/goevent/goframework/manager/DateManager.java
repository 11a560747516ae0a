package com.allevan.android.goevent.goframework.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import net.pelvevik.androidcolocator.dates.DateParser;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.dates.DateEntry;
import net.pelvevik.androidcolocator.db.QueryHelper;
import net.pelvevik.androidcolocator.loaders.TagFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The festival's days: loads them from the shows, picks the one to show first, and joins a day
 * with a time of day.
 */
public class DateManager {

    @SuppressLint("StaticFieldLeak")
    private static DateManager instance;

    private final Context context;

    private DateManager(Context context) {
        this.context = context;
    }

    public static synchronized DateManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance holds no activity.
            instance = new DateManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The day to show for {@code now}: that day if the festival runs then, else the next festival
     * day, else (the festival is over) the last one. Null without days.
     */
    public Date pickDate(Date now, List<DateEntry> dates) {
        if (dates == null || dates.isEmpty()) {
            return null;
        }
        // Today at midnight, so a day entry at midnight for today is not "before". For example, at
        // 15:30 on day 12 with days 11, 12 and 13, day 12 is picked.
        Date today = combine(now, null);
        for (DateEntry entry : dates) {
            // This relies on the entries being in ascending order, as LoadTask returns them.
            if (!entry.date.before(today)) {
                return entry.date;
            }
        }
        // Every day is past, so the festival is over.
        return dates.get(dates.size() - 1).date;
    }

    /** The day of {@code date} at the hour and minute of {@code time} (midnight without one). */
    public Date combine(Date date, Date time) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar clock = Calendar.getInstance();
        if (time != null) {
            clock.setTime(time);
        }
        // Seconds and milliseconds are zeroed so results for the same minute compare equal.
        day.set(Calendar.HOUR_OF_DAY, time != null ? clock.get(Calendar.HOUR_OF_DAY) : 0);
        day.set(Calendar.MINUTE, time != null ? clock.get(Calendar.MINUTE) : 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** Loads the festival days that hold shows passing the tag filter, in order. */
    public static class LoadTask extends AsyncTask<Void, Void, List<DateEntry>> {

        public interface Listener {
            void onDatesLoaded(List<DateEntry> dates);
        }

        @SuppressLint("StaticFieldLeak")
        private final Context context;
        private final TagFilter tagFilter;
        /**
         * Not final, so a new listener can take over the task. setListener(null) makes the result
         * be dropped.
         */
        private Listener listener;

        public LoadTask(Context context, TagFilter tagFilter, Listener listener) {
            this.context = context.getApplicationContext();
            this.tagFilter = tagFilter;
            this.listener = listener;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        protected List<DateEntry> doInBackground(Void... voids) {
            String selection = tagFilter != null ? tagFilter.getSelection() : null;
            // A null or empty selection means no filter: every show's day is included.
            Cursor cursor = QueryHelper.query(GOSQLiteProvider.getInstance(context).getDatabase(),
                    "SELECT DISTINCT ref_date FROM Shows"
                            + (selection == null || selection.isEmpty() ? "" : " WHERE " + selection)
                            + " ORDER BY ref_date");
            List<DateEntry> dates = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows whose ref_date does not parse are skipped.
                    Date date = DateParser.parseDate(cursor.getString(0));
                    if (date != null) {
                        dates.add(new DateEntry(date));
                    }
                }
                cursor.close();
            }
            return dates;
        }

        @Override
        protected void onPostExecute(List<DateEntry> dates) {
            if (listener != null) {
                listener.onDatesLoaded(dates);
            }
        }
    }
}
