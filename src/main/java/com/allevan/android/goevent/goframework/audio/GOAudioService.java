/*
 * Keeps the play queue, its current index, one MediaPlayer and a prepared flag as shared state,
 * and every path that changes them runs through startCurrent, next and release. A binder call such
 * as playList fills the queue and picks an index, then startCurrent drops any old player, builds a
 * new one and prepares it asynchronously. Its prepared callback either starts playback and the
 * progress ticker or, for a download-only request, just reports ready. A finished track moves to
 * the next, and each change of state is broadcast with the id of the current item's source. Track
 * lists are read separately, on request, and never touch the queue.
 */
package com.allevan.android.goevent.goframework.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.vancouverpride.R;

import net.pelvevik.androidcolocator.bindings.AudioSourceTypes;
import net.pelvevik.androidcolocator.bindings.BuildEnvironment;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.db.CursorHelper;
import net.pelvevik.androidcolocator.db.QueryHelper;
import net.pelvevik.androidcolocator.deezer.GODeezer;

import java.util.ArrayList;

/**
 * Plays the app's audio with the platform MediaPlayer: one item or a list, moving on to the next
 * track when one ends. Screens reach it through {@link ServiceBinder} (AudioPlaybackManager) and
 * hear from it by local broadcasts: {@link #ACTION_STATE} on each change of state or track,
 * {@link #ACTION_PROGRESS} while playing, {@link #ACTION_TRACKS_LOADED} when the tracks of a
 * source asked for with {@link #ACTION_LOAD} are read.
 */
public class GOAudioService extends Service {

    /**
     * ACTION_LOAD comes in as the action of a start intent; the other three actions go out only as
     * local broadcasts, heard only by receivers registered with LocalBroadcastManager in this
     * process.
     */
    public static final String ACTION_LOAD = "com.allevan.android.goevent.service.LOAD";
    public static final String ACTION_STATE = "com.allevan.android.goevent.service.STATE";
    public static final String ACTION_PROGRESS = "com.allevan.android.goevent.service.PROGRESS";
    public static final String ACTION_TRACKS_LOADED = "com.allevan.android.goevent.service.TRACKS_LOADED";

    /**
     * The requested URL is read from the start intent and sent back with ACTION_TRACKS_LOADED, so
     * a receiver can match a result to its request.
     */
    public static final String EXTRA_AUDIO_URL = "com.allevan.android.goevent.args.AUDIO_URL";
    public static final String EXTRA_RESULT = "com.allevan.android.goevent.service.RESULT";
    public static final String EXTRA_STATUS = "com.allevan.android.goevent.service.STATUS";
    public static final String EXTRA_AUDIO_ID = "com.allevan.android.goevent.service.AUDIO_ID";
    public static final String EXTRA_PROGRESS = "com.allevan.android.goevent.gcframework.audio.PROGRESS";

    /** Playback states, as the screens read them. */
    public static final int STATE_READY = 0;
    public static final int STATE_PLAYING = 1;
    /**
     * Set as soon as a new player is created, and held until preparation ends or fails.
     */
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;

    /**
     * One progress broadcast a second while playing, carrying the position in milliseconds.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;
    private static final String CHANNEL_ID = "audio";
    /**
     * Each start reuses this id, so the notification is replaced rather than added again.
     */
    private static final int NOTIFICATION_ID = 4201;

    /** The festival playlist: each artist's tracks, in the artists' order. */
    private static final String PLAYLIST_SQL = "SELECT Tracks._id AS TrackId, Tracks.title AS TrackTitle, "
            + "Tracks.duration AS Duration, Tracks.stream_url AS StreamUrl, Artists.title AS ArtistTitle "
            + "FROM Tracks JOIN Artists ON Artists._id = Tracks.artist_id "
            + "ORDER BY Artists.sort_order, Tracks.sort_order";

    private final ServiceBinder binder = new ServiceBinder();
    /**
     * On the main looper, so the ticker and the Deezer results run on the same thread as
     * onStartCommand.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<GOAudioTrackItem> queue = new ArrayList<>();
    /**
     * -1 when the queue is empty; current() also turns an index past the end into null.
     */
    private int queueIndex = -1;
    private MediaPlayer player;
    private int state = STATE_READY;
    /**
     * True only from onPrepared until the next release, so a player that is still preparing is
     * never started, paused or asked for its position.
     */
    private boolean prepared;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker posts itself again only while playing, so it stops by itself once
            // playback ends; pause and release also remove it.
            if (player != null && prepared && player.isPlaying()) {
                Bundle extras = new Bundle();
                extras.putInt(EXTRA_PROGRESS, player.getCurrentPosition());
                send(ACTION_PROGRESS, extras);
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started as a foreground service (AudioPlaybackManager), it must show itself at once.
        goForeground();
        // A null intent or any other action only keeps the service in the foreground.
        if (intent != null && ACTION_LOAD.equals(intent.getAction())) {
            loadTracks(intent.getStringExtra(EXTRA_AUDIO_URL));
        }
        // If the process is killed, the service is not recreated, so playback does not come back
        // by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Release before super so the player and any pending tick go with the service.
        release();
        super.onDestroy();
    }

    private void goForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8, and the check keeps the channel from
        // being created on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_bar)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // From Android 10 the service type is passed along; older versions take only the id and
        // the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /** Reads the tracks of the festival playlist or Deezer playlist [url] and hands them to the screens. */
    private void loadTracks(String url) {
        // Deezer tracks are fetched on a new thread and handed back through the main handler,
        // still tagged with the requested url.
        if (AudioSourceTypes.fromUrl(url) == AudioType.AudioTypeDeezer) {
            new Thread(() -> {
                ArrayList<GOAudioTrackItem> tracks = GODeezer.from(this).playlistTracks(url);
                handler.post(() -> sendTracks(url, tracks));
            }).start();
            return;
        }
        // Every other URL gets the bundled festival playlist, read on the calling thread; each
        // track is built from the requested url, so its audioId is that url's.
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<>();
        // A null cursor gives an empty list: try-with-resources skips closing a null resource, and
        // the loop stops at once.
        try (Cursor cursor = QueryHelper.query(GOSQLiteProvider.getInstance(this).getDatabase(), PLAYLIST_SQL)) {
            while (cursor != null && cursor.moveToNext()) {
                GOAudioTrackItem track = new GOAudioTrackItem(AudioType.AudioTypePlaylist, url);
                track.setId(CursorHelper.getInt(cursor, "TrackId"));
                track.setName(CursorHelper.getString(cursor, "TrackTitle"));
                track.setArtistName(CursorHelper.getString(cursor, "ArtistTitle"));
                track.setDuration(CursorHelper.getInt(cursor, "Duration"));
                track.setStreamUrl(CursorHelper.getString(cursor, "StreamUrl"));
                tracks.add(track);
            }
        }
        // An empty list is sent too, so a screen waiting for tracks still hears back.
        sendTracks(url, tracks);
    }

    private void sendTracks(String url, ArrayList<GOAudioTrackItem> tracks) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_AUDIO_URL, url);
        extras.putParcelableArrayList(EXTRA_RESULT, tracks);
        send(ACTION_TRACKS_LOADED, extras);
    }

    private GOAudioTrackItem current() {
        // For example, with three items, index -1 or 3 gives null and index 2 gives the last item.
        return queueIndex >= 0 && queueIndex < queue.size() ? queue.get(queueIndex) : null;
    }

    /**
     * With downloadOnly the item is prepared but not started: the state goes to ready with
     * prepared true, so a later play() starts it without building a new player.
     */
    private void startCurrent(boolean downloadOnly) {
        // Release first, so at most one player exists and no old callback keeps ticking.
        release();
        GOAudioTrackItem item = current();
        if (item == null) {
            setState(STATE_READY);
            return;
        }
        setState(STATE_LOADING);
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (downloadOnly) {
                setState(STATE_READY);
            } else {
                mp.start();
                setState(STATE_PLAYING);
                handler.post(progressTicker);
            }
        });
        // A finished track moves on to the next one, or ends the queue.
        player.setOnCompletionListener(mp -> next());
        player.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener and skip to the next track.
            return true;
        });
        try {
            // The track's streamUrl is what is played, not its source url.
            player.setDataSource(BuildEnvironment.url(item.getStreamUrl()));
            player.prepareAsync();
        } catch (Exception e) {
            release();
            setState(STATE_ERROR);
        }
    }

    private void next() {
        // For example, with three items at index 2 there is no next one: the player is released,
        // the index stays 2 and the state goes to ready.
        if (queueIndex + 1 < queue.size()) {
            queueIndex++;
            startCurrent(false);
        } else {
            release();
            setState(STATE_READY);
        }
    }

    private void release() {
        // The tick is removed before the player is released, so no tick reads a released player.
        handler.removeCallbacks(progressTicker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void setState(int newState) {
        state = newState;
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_STATUS, newState);
        GOAudioTrackItem item = current();
        // -1 means no current item, which no source id can be confused with, because an item
        // without a URL gets 0.
        extras.putInt(EXTRA_AUDIO_ID, item != null ? item.getAudioId() : -1);
        send(ACTION_STATE, extras);
    }

    private void send(String action, Bundle extras) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtras(extras));
    }

    /** What AudioPlaybackManager calls. */
    public class ServiceBinder extends Binder {

        public int getPlaybackState() {
            return state;
        }

        /** The place of the current item in the list. */
        public Integer getPosition() {
            // An empty queue gives null rather than -1.
            return queueIndex >= 0 ? queueIndex : null;
        }

        public boolean isPlaying() {
            return player != null && prepared && player.isPlaying();
        }

        /**
         * If a prepared player is paused, it resumes; if there is no player but there is a current
         * item, that item is prepared and started; otherwise, including while preparing, nothing
         * happens.
         */
        public void play() {
            if (player != null && prepared && !player.isPlaying()) {
                player.start();
                setState(STATE_PLAYING);
                handler.post(progressTicker);
            } else if (player == null && current() != null) {
                startCurrent(false);
            }
        }

        public void pause() {
            if (player != null && prepared && player.isPlaying()) {
                player.pause();
                handler.removeCallbacks(progressTicker);
                setState(STATE_READY);
            }
        }

        public void skipNext() {
            next();
        }

        public void skipPrevious() {
            // At index 0 the first item starts over; with an empty queue the index stays -1 and
            // the state goes to ready.
            if (queueIndex > 0) {
                queueIndex--;
            }
            startCurrent(false);
        }

        public boolean isItemLoaded(GOAudioTrackItem track) {
            GOAudioTrackItem item = current();
            // Matches by isSameItem, not by identity, so a copy that came through a parcel still
            // matches.
            return item != null && item.isSameItem(track);
        }

        public GOAudioTrackItem getCurrentItem() {
            return current();
        }

        /**
         * Replaces the whole queue with this one item.
         */
        public void playItem(GOAudioTrackItem track, boolean downloadOnly) {
            ArrayList<GOAudioTrackItem> single = new ArrayList<>();
            single.add(track);
            playList(single, 0, downloadOnly);
        }

        public void playList(ArrayList<GOAudioTrackItem> tracks, int trackIndex, boolean forDownload) {
            queue.clear();
            if (tracks != null) {
                queue.addAll(tracks);
            }
            // For example, five tracks with index 9 start at 4, index -2 starts at 0, and an empty
            // list gives -1, which leaves the service ready.
            queueIndex = queue.isEmpty() ? -1 : Math.max(0, Math.min(trackIndex, queue.size() - 1));
            startCurrent(forDownload);
        }
    }
}
