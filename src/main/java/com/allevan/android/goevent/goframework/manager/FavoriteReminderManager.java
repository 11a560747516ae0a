/*
 * Schedules and cancels alarm broadcasts that remind the user of favorite items ahead of their
 * start time. The list of available delays comes from AppConfig, and the chosen delay comes from
 * encrypted preferences; a negative delay switches reminders off. refreshReminders runs on flush
 * or when the delay changes: it cancels alarms for the current favorites, then queries the
 * database for their start date and time. For each future row it schedules one AlertReceiver
 * broadcast at the start time minus the delay. A local project-changed broadcast reloads the
 * settings, and static helpers turn delays into localized text.
 */
package com.allevan.android.goevent.goframework.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.provider.DatabaseContract;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.goframework.receiver.AlertReceiver;

import java.util.Date;
import java.util.Locale;

import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.bindings.Durations;
import net.pelvevik.androidcolocator.config.ProjectConfig;
import net.pelvevik.androidcolocator.config.model.ProjectType;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.CursorHelper;
import net.pelvevik.androidcolocator.db.QueryHelper;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;

public class FavoriteReminderManager implements Flushable {

	private Context appContext;
	private SharedPreferences preferences;

	/**
	 * Holds the configured values followed by a trailing -1 meaning off. For example, the config
	 * "900000,3600000" gives {900000, 3600000, -1}.
	 */
	private long[] delays;
	private long selectedDelay;

	private AlarmManager alarmManager;

	private static FavoriteReminderManager instance;

	/**
	 * Only reloads the delays and the stored selection; it does not reschedule alarms.
	 */
	private BroadcastReceiver reminderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadReminderSettings();
        }
    };

	private FavoriteReminderManager(Context context) {
		appContext = context.getApplicationContext();

		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		preferences  = new EncryptedSharedPreferences("goevent", context);
		loadReminderSettings();

		LocalBroadcastManager.getInstance(context).registerReceiver(reminderReceiver,
                new IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED"));
	}

    /**
     * Get human-readable formatted delays
     *
     * @return  array of delays, formatted
     */
	public static CharSequence[] getFormattedDelays(Context context) {
        // The trailing -1 entry is included, so the last item is the off text from formatDelay.
        long[] rawDelays = getInstance(context).getDelays();
        CharSequence[] result = new CharSequence[rawDelays.length];
        for (int index = 0; index < rawDelays.length; index++)
            result[index] = formatDelay(context, rawDelays[index]);
        return result;
	}

	/**
	 * Cancel all alarms for the current favorites setup
	 */
	public void cancelAlarms() {
        // Show-type projects cancel by the stored performance and show id lists; other projects
        // look up event and artist favorites in ShowsExtended.
        if (ProjectConfig.getProjectType() == ProjectType.Show) {
            cancelFavoriteIdAlarms();
        } else {
            cancelFavoriteAlarmsFromDb();
        }
	}

    public void resetDelay() {
        // Storing -1 makes refreshReminders cancel the alarms and then schedule nothing, because
        // loadFavoriteReminders returns early on a negative delay.
        setSelectedDelay(-1);
    }

	/**
	 * Get previously loaded array of available reminder delays
	 *
	 * @return loaded array of delays
	 */
	public long[] getDelays() {
		return delays;
	}

	/**
	 * Get selected delay for favorite reminders
	 */
	public long getSelectedDelay() {
		return selectedDelay;
	}

	public boolean isAvailable() {
		return true;
	}

	@Override
	public void flush(Context context) {
		refreshReminders();
	}

	/**
	 * Get a human-readable string for the given delay
	 *
	 * @return delay string
	 */
	public static String formatDelay(Context context, long delayMilis) {
		// Negative delays, such as the trailing -1 in delays, get the off text.
		if (delayMilis < 0) {
			return TextManager.getInstance(context).getString(51804);
		}
        int textId;
        int value;
		// Each band is rounded up. For example, a delay of 1.5 × Durations.HOUR misses the first
		// band and gives ceil(1.5) = 2 with text 20008.
		if (delayMilis < Durations.HOUR) {
            textId = 20009;
            value = (int) Math.ceil((double)delayMilis / Durations.MINUTE);
		} else if (delayMilis < Durations.DAY) {
            textId = 20008;
            value = (int) Math.ceil((double)delayMilis / Durations.HOUR);
		} else if (delayMilis >= Durations.DAY && delayMilis <= 5L*Durations.DAY) {
            textId = 20023;
            value = (int) Math.ceil((double)delayMilis / Durations.DAY);
		} else {
            // Values above five days are rounded up to whole days, and the "< " prefix
            // is removed from that text.
            int days = (int)Math.ceil(delayMilis / (double)Durations.DAY);
            return TextManager.getInstance(context).getString(20004,
                    days, days).replace("< ", "");
        }
        return TextManager.getInstance(context).getString(textId, value, value);
	}
	
	private PendingIntent buildPendingIntent(int type, int id) {
        Uri uri;

		// Types 0–2 all map to the Shows URI, so the same id under any of them resolves to one
		// PendingIntent. Type 3 maps to Performances, and unknown types give null, which makes the
		// cancel and schedule methods skip them.
		switch (type) {
		case 0:
		case 1:
		case 2:
			uri = DatabaseContract.Shows.CONTENT_URI;
			break;
		case 3:
			uri = DatabaseContract.Performances.CONTENT_URI;
			break;
		default:
			return null;
		}

		Intent intent = new Intent(appContext, AlertReceiver.class);
		intent.setData(ContentUris.withAppendedId(uri, id));
		// Every request uses code 0, so alarms are told apart by the data URI, which PendingIntent
		// matching compares. For example, type 1 with id 42 gets the Shows URI with 42 appended.
		// FLAG_UPDATE_CURRENT reuses an existing match.
		return PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Cancel alarm for the given favorite type and id
	 */
	public void cancelAlarm(int type, int id) {
		// This rebuilds the same intent used for scheduling, so it matches the alarm set for this
		// type group and id.
		PendingIntent pending = buildPendingIntent(type, id);
		if (pending != null) {
			alarmManager.cancel(pending);
		}
	}
	
	/**
	 * Uses the same rounding bands as formatDelay, but with no off case and no five-day cap:
	 * anything from one Durations.DAY up is shown in days.
	 */
	public static String formatReminderText(Context context, String title, long delayMilis) {
        int textId;
        int textValue;
		if (delayMilis < Durations.HOUR) {
            textId = 20011;
            textValue = (int) Math.ceil((double)delayMilis / Durations.MINUTE);
		} else if (delayMilis >= Durations.HOUR && delayMilis < Durations.DAY) {
            textId = 20010;
            textValue = (int) Math.ceil((double)delayMilis / Durations.HOUR);
		} else {
            textId = 20024;
            textValue = (int) Math.ceil((double)delayMilis / Durations.DAY);
		}
        return TextManager.getInstance(context).getString(textId, textValue, title, textValue);
    }

    /**
     * Select delay from index in loaded array
     */
    public void selectDelayIndex(int index) {
        // The last index selects -1, which turns reminders off; an index outside delays throws
        // ArrayIndexOutOfBoundsException.
        setSelectedDelay(delays[index]);
    }

    /**
     * Directly set the new delay
     */
    public void setSelectedDelay(long delay) {
        // An unchanged value does nothing; a change is persisted asynchronously through apply and
        // then triggers a full cancel-and-reschedule.
        if (delay != selectedDelay) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(PrefKeys.alertTimeKey(), delay);
            edit.apply();
            selectedDelay = delay;
            refreshReminders();
        }
    }

    /**
     * Get index in loaded delays array for the selected delay
     *
     * @return index selected
     */
    public int getSelectedDelayIndex() {
        for (int i = 0; i < delays.length; i++) {
            if (delays[i] == selectedDelay)
                return i;
        }
        // Returns -1 when the stored delay is not in the loaded list, for example after the
        // configured list changed.
        return -1;
    }

    /**
     * Get default delay to schedule reminders
     *
     * @return  default delay of 0 delta to event start in milis
     */
    public Long getDefaultDelay() {
        String defaultDelayValue = AppConfig.getInstance(appContext).getString("feature_fav_reminder_default_delay");
        // A missing or empty value gives 0, meaning a reminder at the start time itself; a
        // non-numeric value makes parseLong throw NumberFormatException.
        return Long.parseLong(defaultDelayValue == null || defaultDelayValue.isEmpty() ? "0" : defaultDelayValue);
    }

    /**
     * Cancel then reschedule reminders for any favorite in the database
     */
    public void refreshReminders() {
        // Cancelling first ensures that, when the delay is negative and nothing is rescheduled, no
        // alarm from an earlier delay is left for the current favorites.
        cancelAlarms();
        loadFavoriteReminders();
    }

    /**
     * Load a stored reminder for any of the favorites that has a valid date
     */
    public void loadFavoriteReminders() {
        if (selectedDelay < 0) {
            return;
        }
        GOFavoriteManager favMgr = GOFavoriteManager.getInstance(appContext);
        String sql;
        if (ProjectConfig.getProjectType() == ProjectType.Show) {
            // Show-type projects combine favorite performances, tagged as type 3 and titled by
            // their artist, with favorite shows, which keep their own object_type. The id lists
            // are joined straight into the IN clauses.
            sql = String.format(Locale.US,
                    "SELECT FavType, FavId, Id, Title, DateStart, TimeStart FROM ( SELECT %1$d AS FavType, Performances._id AS FavId, Artists._id AS Id, Artists.title AS Title, Performances.date_start AS DateStart, Performances.time_start AS TimeStart FROM Performances, Artists WHERE Performances._id IN (%2$s) AND Artists._id = Performances.artist_id UNION ALL SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart FROM ShowsExtended WHERE ShowsExtended._id IN (%3$s) )",
                    3, TextUtils.join(", ", favMgr.getPerformances()),
                    TextUtils.join(", ", favMgr.getShows()));
        } else {
            // Object types 0 and 2 are matched against event ids and artist ids in turn. An empty
            // id list gives "IN ()", and the SQL accepts that as matching no rows.
            sql = String.format(Locale.US,
                    "SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart FROM ShowsExtended WHERE (ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))",
                    0, 2, TextUtils.join(", ", favMgr.getEvents()),
                    TextUtils.join(", ", favMgr.getArtists()));
        }

        scheduleFromCursor(sql);
    }

	/**
	 * Schedule one alarm for the given favorite alarm
	 * 
	 * @param timestamp Time at which the alarm fires
	 * @param type Type of the alarm
	 * @param id Id of the favorite object
	 */
	public void scheduleAlarm(long timestamp, int type, int id) {
		// Skips when reminders are off or the reminder time has already passed. For example, an
		// item starting in 10 minutes with a 30-minute delay gives a past timestamp and no alarm.
		if (selectedDelay < 0) {
			return;
		}

		if (timestamp < System.currentTimeMillis()) {
			return;
		}

		PendingIntent pending = buildPendingIntent(type, id);
		if (pending != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// On API 23+ this variant lets the alarm go off even while the device is idle.
				alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, pending);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, pending);
			}
		}
	}

    /**
     * Callers pass -1 as the default, so a non-numeric id and a literal "-1" are both skipped.
     */
    private static int parseIntOr(String str, int def) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Cancel the alarms of the favorites found in ShowsExtended
     */
    private void cancelFavoriteAlarmsFromDb() {
        GOFavoriteManager mgr = GOFavoriteManager.getInstance(appContext);
        String eventIds = TextUtils.join(", ", mgr.getEvents());
        String artistIds = TextUtils.join(", ", mgr.getArtists());
        // This is the same query as the non-Show branch of loadFavoriteReminders, so it finds the
        // same rows that could have been scheduled.
        String sql = String.format(Locale.US,
                "SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, " +
                "ShowsExtended.object_id AS Id, ShowsExtended.object_title AS Title, " +
                "ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart " +
                "FROM ShowsExtended " +
                "WHERE (ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) " +
                "OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))",
                0, 2, eventIds, artistIds);
        Cursor cursor = QueryHelper.query(
                GOSQLiteProvider.getInstance(appContext).getDatabase(), sql);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int favType = CursorHelper.getInt(cursor, "FavType");
                int favId = CursorHelper.getInt(cursor, "FavId");
                Date dateStart = CursorHelper.getDate(cursor, "DateStart");
                Date timeStart = CursorHelper.getTime(cursor, "TimeStart");
                // Only rows with both a date and a time are cancelled, matching the rows
                // scheduleFromCursor schedules.
                if (dateStart != null && timeStart != null) {
                    cancelAlarm(favType, favId);
                }
            }
            cursor.close();
        }
    }

	/**
	 * Cancel the alarms of the favorite performances and shows by id
	 */
	private void cancelFavoriteIdAlarms() {
		GOFavoriteManager mgr = GOFavoriteManager.getInstance(appContext);
		for (String performance : mgr.getPerformances()) {
			int performanceId = parseIntOr(performance, -1);
			if (performanceId != -1) {
				cancelAlarm(3, performanceId);
			}
		}
		// Shows are cancelled as type 1; since types 0–2 share a URI, this also matches alarms
		// scheduled for the same id under types 0 or 2.
		for (String show : mgr.getShows()) {
			int id = parseIntOr(show, -1);
			if (id != -1) {
				cancelAlarm(1, id);
			}
		}
	}

    /**
     * Each row's date and time are combined by DateManager into one instant, and the selected
     * delay is subtracted. For example, a start at 20:00 with a delay of one Durations.HOUR asks
     * for an alarm one HOUR earlier.
     */
    private void scheduleFromCursor(String query) {
        Cursor cursor = QueryHelper.query(
                GOSQLiteProvider.getInstance(appContext).getDatabase(), query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int favType = CursorHelper.getInt(cursor, "FavType");
                int favId = CursorHelper.getInt(cursor, "FavId");
                Date dateStart = CursorHelper.getDate(cursor, "DateStart");
                Date timeStart = CursorHelper.getTime(cursor, "TimeStart");
                if (dateStart != null && timeStart != null) {
                    long timestamp = DateManager.getInstance(appContext)
                            .combine(dateStart, timeStart).getTime();
                    scheduleAlarm(timestamp - selectedDelay, favType, favId);
                }
            }
            cursor.close();
        }
    }

    /**
     * Load available reminder delay values from AppConfig
     */
    private void loadReminderSettings() {
        AppConfig appConfig = AppConfig.getInstance(appContext);
        String availableDelays = appConfig.getString("feature_fav_reminder_delays");
        if (availableDelays == null || availableDelays.isEmpty())
            availableDelays = "0";

        // Entries are parsed without trimming, so a value such as " 5" or any non-numeric entry
        // throws NumberFormatException. An empty config becomes "0", giving {0, -1}.
        String[] toParse = availableDelays.split(",");
        long[] result = new long[toParse.length + 1];

        int i = 0;
        for (i = 0; i < toParse.length; i++) {
            result[i] = Long.parseLong(toParse[i]);
        }
        // After the loop, i equals toParse.length, which is the extra last slot reserved for the
        // off value.
        result[i] = -1;
        delays = result;
        // The stored choice wins; the config default is used only when nothing was saved.
        selectedDelay = preferences.getLong(PrefKeys.alertTimeKey(), getDefaultDelay());
    }

    public static FavoriteReminderManager getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored once the instance
        // exists.
        if (instance == null)
            instance = new FavoriteReminderManager(context);
        return instance;
    }
}
