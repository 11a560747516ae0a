/*
 * Records favorite additions and removals as rows in a content-provider table, sends the unsent
 * ones to FavoritesSyncService, and replaces the table with the server's list when results arrive.
 * A single instance holds the application context, two encrypted preference stores and an auth
 * provider picked from a text setting. addFavoriteChange inserts rows with must_sync = 1, or
 * queues them while batchingSync is set. syncFavoritesNow sets that flag and starts the service,
 * and buildSyncPayload turns the pending rows into JSON. applyServerSync rewrites the table,
 * writes the queue, rebuilds the GOFavoriteManager set and saves the sync time; markSyncFinished
 * writes the queue and clears the flag. A separate friends sync starts FriendsFavoritesService,
 * held back by friendsSyncInProgress and a 5-minute interval.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.allevan.android.goevent.gcframework.util.NetworkUtils;
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface;
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider;
import com.allevan.android.goevent.goframework.authentication.provider.ShowclixAuthenticationProvider;
import com.allevan.android.goevent.goframework.provider.FavoritesSyncContract;
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService;
import com.allevan.android.goevent.modules.base.favorites.FriendsFavoritesService;
import com.allevan.android.goevent.modules.login.AccountView;

import java.util.ArrayList;
import java.util.List;

import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.bindings.Durations;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesManager implements Flushable{

    /**
     * Least age of the "sync_time" value in syncPrefs before an unforced, clean favorites sync
     * starts.
     */
    private static final long syncIntervalMillis = 10 * Durations.MINUTE;

    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static FavoritesManager instance;
    /**
     * Used only to test whether any row still has must_sync = 1.
     */
    private static final String[] idProjection = new String[] {"_id"};

    /**
     * buildSyncPayload reads these columns by index, so the order must match its reads: 0 id, 1
     * type, 2 timestamp, 3 added.
     */
    private static final String[] syncProjection = new String[] {
            "object_id", "type", "timestamp", "added", "must_sync"};

    /**
     * Index 0 is the object id and index 1 the type; applyAddedFavorites passes them to addToSet
     * as (type, id).
     */
    private static final String[] favoriteProjection = new String[] {
            "object_id", "type"};

    /**
     * Least age of "friends_favs_sync_time" before an unforced friends sync starts.
     */
    private static final long friendsSyncIntervalMillis = 5 * Durations.MINUTE;
    /**
     * Set when FriendsFavoritesService is started and cleared by resetFriendsSync or
     * updateFavoritesForUser; while set, syncFriendsFavorites returns at once, even when forced.
     */
    private boolean friendsSyncInProgress;
    /**
     * syncPrefs holds upid, sync_time and friends_favs_sync_time and is wiped by clearUser;
     * settingsPrefs holds only the share setting.
     */
    private SharedPreferences syncPrefs;
    private SharedPreferences settingsPrefs;

    private Context context;
    /**
     * Changes made while batchingSync is true; flushPendingValues writes them in one bulkInsert
     * and empties the list.
     */
    private ArrayList<ContentValues> pendingValues = new ArrayList<ContentValues>();
    /**
     * True from markSyncStarted until markSyncFinished; meanwhile syncFavoritesNow does nothing
     * and addFavoriteChange queues rather than inserts.
     */
    private boolean batchingSync = false;
    private AuthenticationProviderInterface authProvider;
    /**
     * In-memory copy of whether the table has unsent rows: read from the table at construction,
     * set on inserts, cleared by setMustSync(false), applyServerSync or an empty buildSyncPayload.
     */
    private boolean hasUnsyncedChanges = false;
    /**
     * Kept from the last syncWithFriends call; when true, applyServerSync forces a friends sync at
     * its end.
     */
    private boolean friendsSyncRequested;

    private List<FavoritesListener> listeners;

    public void login(FragmentActivity activity) {
        authProvider.login(activity);
    }

    private FavoritesManager(Context context) {
        // The application context is kept so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        syncPrefs = new EncryptedSharedPreferences(PrefKeys.gcUserKey(), this.context);
        settingsPrefs = new EncryptedSharedPreferences(PrefKeys.friendsFavoritesKey(), this.context);

        // Only the first row matters: the flag becomes true when any row still has must_sync = 1,
        // and stays false if the query returns null.
        Cursor cursor = this.context.getContentResolver().query(FavoritesSyncContract.Entries.CONTENT_URI,
                idProjection, "must_sync = 1 ", null, null);
        if (cursor != null) {
            hasUnsyncedChanges = cursor.moveToFirst();
            cursor.close();
        }

        listeners = new ArrayList<FavoritesListener>();

        authProvider = createAuthProvider();
    }

    public static FavoritesManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritesManager(context);
        }
        return instance;
    }

    private void queueValues(ContentValues values) {
        pendingValues.add(values);
    }

    /**
     * Rebuilds the favorites set from scratch: cleared, then filled with every row whose added is
     * 1, then committed; a row with object_id 42 and type 3 becomes addToSet(3, 42).
     */
    private void applyAddedFavorites() {
        GOFavoriteManager.FavoritesEditor editor = GOFavoriteManager.getInstance(context).edit();
        editor.clear();

        Cursor cursor = context.getContentResolver().query(FavoritesSyncContract.Entries.CONTENT_URI,
                favoriteProjection, "added = 1", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    editor.addToSet(cursor.getInt(1), cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        editor.commit();
    }

    private AuthenticationProviderInterface createAuthProvider() {
        final AuthenticationProviderInterface newAuthProvider;
        TextManager tm = TextManager.getInstance(context);

        // Boolean.parseBoolean is true only for "true" in any case, so any other text or null
        // selects the Facebook provider.
        if (Boolean.parseBoolean(tm.getString(800000))) {
            newAuthProvider = new ShowclixAuthenticationProvider();
        } else {
            FacebookAuthenticationProvider fbProvider = new FacebookAuthenticationProvider();
            // Token tracking and the user listener started here are undone by
            // stopFacebookTracking.
            fbProvider.getAccessTokenTracker().startTracking();
            fbProvider.registerFacebookUserListener(context);
            newAuthProvider = fbProvider;
        }

        return newAuthProvider;
    }

    private synchronized void markSyncStarted() {
        batchingSync = true;
    }

    /**
     * An empty queue leaves hasUnsyncedChanges alone; callers run it while holding this object's
     * monitor.
     */
    private void flushPendingValues() {
        if (!pendingValues.isEmpty()) {
            context.getContentResolver().bulkInsert(FavoritesSyncContract.Entries.CONTENT_URI, pendingValues.toArray(new ContentValues[pendingValues.size()]));
            pendingValues.clear();
            hasUnsyncedChanges = true;
        }
    }

    public String getUserJson() {
        return authProvider.userJson(context);
    }

    public String getAuthType() {
        return authProvider.getType();
    }

    public String getToken() {
        return authProvider.token(context);
    }

    public String getUserId() {
        return authProvider.userId(context);
    }

    public String getUserName() {
        return authProvider.userName(context);
    }

    /**
     * Returns -1 when no upid is stored; hasUpid needs a value above 0 and isAnonymous exactly -1,
     * so a stored 0 counts as neither.
     */
    public int getUpid() {
        return syncPrefs.getInt("upid", -1);
    }

    public boolean hasUnsyncedChanges() {
        return hasUnsyncedChanges;
    }

    public boolean isConnected() {
        return authProvider.isConnected(context);
    }

    public boolean isFavShareEnabled() {
        return AppConfig.getInstance(context).getBoolean("feature_fav_share");
    }


    // true by default
    public Boolean getSharePreference() {
        // Sharing is off only when the stored value is neither empty nor "1", such as "0".
        String favSetting = settingsPrefs.getString(PrefKeys.shareFavoritesKey(), "1");
        return TextUtils.isEmpty(favSetting) || favSetting.equals("1");
    }

    public boolean hasUpid() {
        return getUpid() > 0;
    }

    public boolean isFacebookLogin() {
        return authProvider instanceof FacebookAuthenticationProvider;
    }

    public boolean isAnonymous() {
        return getUpid() == -1;
    }

    public void logout() {
        authProvider.logout(context);
    }

    public void clearUser() {
        // Wiping syncPrefs removes the upid and both sync times, so the next unforced sync is due
        // at once.
        SharedPreferences.Editor editor = syncPrefs.edit();
        editor.clear();
        editor.apply();

        // Every row is flagged so the whole table is sent again for the next user.
        setMustSync(true);
    }


    public void stopFacebookTracking() {
        if(authProvider instanceof FacebookAuthenticationProvider) {
            ((FacebookAuthenticationProvider)authProvider).getAccessTokenTracker().stopTracking();
            ((FacebookAuthenticationProvider)authProvider).unregisterFacebookUserListener(context);
        }
    }

    /**
     * Synchronized with addFavoriteChange, so no change can be queued after the flush and then
     * stranded once the flag is cleared.
     */
    public synchronized void markSyncFinished() {
        flushPendingValues();
        batchingSync = false;
    }

    public void requestSync() {
        syncFavorites(false);
    }

    public void syncFavorites(boolean force) {
        sync(force, false);
    }

    private void syncFavoritesNow(boolean force, boolean sharePreference) {
        AppConfig config = AppConfig.getInstance(context);
        // A sync already under way blocks a new one, even a forced one.
        if (!config.getBoolean("feature_fav_sync") || batchingSync) {
            return;
        }

        // A missing sync_time reads as 0, which always exceeds the interval; otherwise, with clean
        // rows, e.g. a sync 12 minutes ago starts one and 8 minutes ago does not.
        if (force || hasUnsyncedChanges() || ((System.currentTimeMillis() - syncPrefs.getLong("sync_time", 0)) > syncIntervalMillis)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // With no network the time is still saved, so unforced syncs with no pending
                // changes wait another full interval.
                saveSyncTime(System.currentTimeMillis());
                return;
            }
            // The flag is set before the service starts, so changes made from now on are queued
            // instead of written while the service reads the table.
            markSyncStarted();
            Intent intent = new Intent(context, FavoritesSyncService.class);
            intent.putExtra("extra_force_sync", force);
            intent.putExtra("extra_send_share_favorites", sharePreference);
            context.startService(intent);
        }
    }

    /**
     * The timestamp is local milliseconds; buildSyncPayload later turns it into an age in seconds.
     */
    public synchronized void addFavoriteChange(int id, int type, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("object_id", id);
        values.put("type", type);
        values.put("timestamp", System.currentTimeMillis());
        values.put("must_sync", 1);
        values.put("added", isFavorite ? 1 : 0);
        // changes made while a sync is running are queued until it finishes
        if (batchingSync) {
            queueValues(values);
        } else {
            hasUnsyncedChanges = true;
            insertValues(values);
        }
    }

    public void resetFriendsSync() {
        friendsSyncInProgress = false;
    }

    public void removeListener(FavoritesListener favoritesListener) {
        listeners.remove(favoritesListener);
    }

    private void insertValues(ContentValues values) {
        context.getContentResolver().insert(FavoritesSyncContract.Entries.CONTENT_URI, values);
    }

    /**
     * Each pending row becomes one object whose delta is its age in whole seconds: a row written
     * 90,500 ms ago gives 90; a row whose JSON put throws is left out.
     */
    public String buildSyncPayload() {
        JSONArray jsonArray = new JSONArray();

        Cursor cursor = context.getContentResolver().query(FavoritesSyncContract.Entries.CONTENT_URI,
                syncProjection, "must_sync = 1 ", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            long now = System.currentTimeMillis();
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("object_id", cursor.getInt(0));
                    object.put("object_type", cursor.getInt(1));
                    object.put("delta", (now - cursor.getLong(2)) / 1000);
                    object.put("is_favorite", cursor.getInt(3));
                    jsonArray.put(object);
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            // A null or empty result means nothing is pending, so the cached flag is cleared; the
            // method then returns null.
            hasUnsyncedChanges = false;
        }

        if (jsonArray.length() > 0) {
            return jsonArray.toString();
        } else {
            return null;
        }
    }

    /**
     * The update has no selection, so every row in the table gets the new value.
     */
    public synchronized void setMustSync(boolean mustSync) {
        ContentValues values = new ContentValues(1);
        values.put("must_sync", mustSync ? 1 : 0);
        context.getContentResolver().update(FavoritesSyncContract.Entries.CONTENT_URI, values, null, null);
        hasUnsyncedChanges = mustSync;
    }

    public void applyServerSync(String jsonString, long syncTime) throws JSONException {

        JSONArray jsonArray = new JSONArray(jsonString);
        long now = System.currentTimeMillis();

        int length = jsonArray.length();
        ArrayList<ContentValues> valuesArrayList = new ArrayList<ContentValues>(length);
        JSONObject object;
        ContentValues values;

        for (int i = 0; i < length; i++) {
            long timestamp;
            object = jsonArray.getJSONObject(i);

            // Entries missing any of the three keys are skipped rather than failing the whole
            // sync.
            if (!object.has("object_type") || !object.has("object_id") || !object.has("timestamp")) {
                continue;
            }

            // server timestamps (seconds) are shifted into local time relative to the given sync time
            timestamp = now - (syncTime - object.getLong("timestamp") * 1000);

            values = new ContentValues();
            values.put("object_id", object.getInt("object_id"));
            values.put("type", object.getInt("object_type"));
            values.put("timestamp", timestamp);
            values.put("must_sync", 0);
            values.put("added", 1);
            valuesArrayList.add(values);
        }

        // Parsing is finished before this delete, so a JSONException thrown above leaves the table
        // untouched.
        context.getContentResolver().delete(FavoritesSyncContract.Entries.CONTENT_URI, null, null);
        context.getContentResolver().
                bulkInsert(FavoritesSyncContract.Entries.CONTENT_URI, valuesArrayList.toArray(new ContentValues[valuesArrayList.size()]));

        // Queued changes are written after the table is replaced, so they survive it and mark the
        // table dirty again, and they land before the favorites set is rebuilt from added rows.
        synchronized (this) {

            hasUnsyncedChanges = false;
            flushPendingValues();

            applyAddedFavorites();

            // The sync time is saved only after the server data is applied.
            saveSyncTime(System.currentTimeMillis());
        }

        if (friendsSyncRequested) {
            syncFriendsFavorites(true);
        }
    }

    private void saveSyncTime(long time) {
        SharedPreferences.Editor editor = syncPrefs.edit();
        editor.putLong("sync_time", time);
        editor.apply();
    }

    public void sync(boolean force, boolean needsFriendsSync) {
        syncWithFriends(force, needsFriendsSync, false);
    }

    /**
     * The favorites sync and friends sync are decided separately; the friends call here is
     * unforced, so it obeys its 5-minute interval.
     */
    public void syncWithFriends(boolean force, boolean needsFriendsSync, boolean sharePreference) {
        friendsSyncRequested = needsFriendsSync;
        syncFavoritesNow(force, sharePreference);
        syncFriendsFavorites(false);
    }

    public void updateFavoritesForUser(String favoritesJSONString) {
        // Clearing the flag lets the next syncFriendsFavorites call start a new run; listeners are
        // then told in the order they were added.
        friendsSyncInProgress = false;
        GOFavoriteManager.getInstance(context).updateFavoritesJson(favoritesJSONString);

        for (FavoritesListener listener : listeners) {
            listener.onFavoritesUpdated();
        }
    }

    public void setUpid(int upid) {
        // Listeners are told even when the stored upid is unchanged.
        syncPrefs.edit().putInt("upid", upid).apply();
        for (FavoritesListener listener : listeners) {
            listener.onUpidChanged(upid);
        }
    }

    public void onLoginComplete(Boolean isSharing, Boolean needsFriendsSync) {
        setSharingPreference(isSharing);
        // The reset is written to syncPrefs, where syncFriendsFavorites reads the time, so the
        // friends sync after login starts at once.
        syncPrefs.edit().putLong("friends_favs_sync_time", 0).apply();
        // Forced, with the share preference sent, so the favorites sync runs even when nothing is
        // pending and the last sync was recent.
        syncWithFriends(true, needsFriendsSync, true);
    }

    public void setSharingPreference(Boolean isSharing) {
        // A null choice is stored as null rather than "0", and getSharePreference reads a missing
        // or empty value as sharing.
        if (isSharing == null) {
            settingsPrefs.edit().putString(PrefKeys.shareFavoritesKey(), null).apply();
        } else {
            settingsPrefs.edit().putString(PrefKeys.shareFavoritesKey(), isSharing ? "1" : "0").apply();
        }
    }

    public Preference getAccountPreference(Preference preference, AuthenticationProviderInterface.OnLogin onLogin) {
        return authProvider.accountPreference(preference, onLogin);
    }

    public AccountView getAccountView(FragmentActivity activity) {
        return  authProvider.accountView(activity);
    }

    /** The account is signed in (its token kept): the sign-in service tells its listeners. */
    public void onServiceLoginSuccess() {
        // Only the Showclix provider handles this; for any other provider the call does nothing.
        if (authProvider instanceof ShowclixAuthenticationProvider) {
            ((ShowclixAuthenticationProvider) authProvider).onServiceLoginSuccess(context);
        }
    }

    public AuthenticationProviderInterface getAuthProvider() {
        return authProvider;
    }

    public void addLoginListener(AuthenticationProviderInterface.OnLogin onLogin) {
        authProvider.addServiceLoginListener(onLogin);
    }

    public void removeLoginListener(AuthenticationProviderInterface.OnLogin onLogin) {
        authProvider.removeServiceLoginListener(onLogin);
    }

    public void addListener(FavoritesListener favoritesListener) {
        listeners.add(favoritesListener);
    }

    public interface FavoritesListener {
        void onUpidChanged(int upid);
        void onFavoritesUpdated();
    }

    public void syncFriendsFavorites(boolean force) {
        if (friendsSyncInProgress) {
            return;
        }

        // The time is stored before the service starts, so calls within the next 5 minutes are
        // skipped unless forced; e.g. a run 4 minutes ago blocks an unforced call.
        if (force || ((System.currentTimeMillis() - syncPrefs.getLong("friends_favs_sync_time", 0)) > friendsSyncIntervalMillis)) {
            friendsSyncInProgress = true;
            syncPrefs.edit().putLong("friends_favs_sync_time", System.currentTimeMillis()).apply();
            Intent intent = new Intent(context, FriendsFavoritesService.class);
            context.startService(intent);
        }
    }

    /**
     * Flushing does nothing for this class.
     */
    @Override
    public void flush(Context context) {

    }
}
