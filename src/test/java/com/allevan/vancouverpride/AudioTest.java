/*
 * Tests the audio feature under Robolectric. The playback test puts a Robolectric-built
 * GOAudioService behind the application's bind and start calls, then opens the playlist modal from
 * the left menu. It then drives playback through the bar, the full player, the playback manager
 * and a fling gesture. The other tests call SpotifyHelper's JSON parsing and URI mapping directly,
 * and run SpotifyTokens' refresh against a LocalServer started inside the test. After each test,
 * the server and the audio manager's process-wide state are dropped, so the next test's new
 * application never reaches this test's binder or server.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import net.pelvevik.androidcolocator.audio.AudioFragment;
import net.pelvevik.androidcolocator.audio.TrackViewHolder;
import net.pelvevik.androidcolocator.bindings.BuildEnvironment;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;
import net.pelvevik.androidcolocator.spotify.SpotifyHelper;
import net.pelvevik.androidcolocator.spotify.SpotifyTokens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The festival playlist, its player and player bar, and the Spotify session. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTest {

    /**
     * The one service instance that answers both the activity's bind and the start intents handed
     * over later by deliverStartedServices.
     */
    private GOAudioService service;
    /**
     * Only the token tests start a server; the others leave this null, which is why the teardown
     * checks it first.
     */
    private LocalServer server;

    @After
    public void dropPlayer() throws Exception {
        // Null in every test that never started a server.
        if (server != null) {
            server.stop();
        }
        // The audio manager's static binder, context and connections would otherwise outlive this
        // test's application.
        dropAudioPlayer();
    }

    @Test
    public void playlistShowsTheArtistsTracksAndPlaysThemInTheBar() {
        Application app = RuntimeEnvironment.getApplication();
        // Each of the four stream addresses gets shadow media info with a 200000 ms duration and
        // no preparation delay, so the shadow player can prepare them rather than treat them as
        // unknown sources.
        String[] streams = {"1", "2", "3", "4"};
        for (String track : streams) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BuildEnvironment.url("https://media.eventhub.example/tracks/" + track + ".mp3")),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // The system's part: the audio service the app binds to and starts.
        service = Robolectric.setupService(GOAudioService.class);
        // From here on, binding to the GOAudioService component returns this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GOAudioService.class), service.onBind(null));

        // setup() runs create, start and resume; visible() attaches the window, so clicks and
        // draws work.
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        View bar = activity.findViewById(R.id.audioplayer_bottom_container);
        // Nothing has played yet, so the bar is gone.
        assertEquals(View.GONE, bar.getVisibility());
        activity.findViewById(R.id.menubar_left_button).performClick();
        frames(activity);
        // The feature fragment is kept so the test can check that opening the playlist does not
        // replace it.
        Fragment under = shown(activity);
        findByDescription(activity.findViewById(R.id.left_menu_content), "Playlist").performClick();
        frames(activity);
        // The player opens as the bar opens it: a modal over the screen, which stays under it.
        assertEquals(under, shown(activity));
        // Robolectric only records the intent the main activity started, so the modal is built by
        // hand from that intent.
        GOBlurModalActivity modal = Robolectric.buildActivity(GOBlurModalActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        AudioFragment player = (AudioFragment) modal.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Start requests wait in the shadow application until handed over; without this the
        // service never receives them.
        deliverStartedServices(service);
        frames(modal);

        // Position 1 is checked by title, so the list's order is tested and not just its content.
        ListView list = player.requireView().findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        // This file's texts joins every TextView's text, hidden or not, so contains is a substring
        // test over the whole list.
        assertTrue(texts(list).contains("Sunset on Davie"));
        assertEquals("English Bay Disco", ((GOAudioTrackItem) list.getAdapter().getItem(1)).getTitle());

        // The listener gets position 2 and id 2, the third entry.
        list.performItemClick(null, 2, 2);
        frames(activity);
        AudioPlaybackManager manager = AudioPlaybackManager.getInstance(activity);
        assertTrue(manager.isPlaying());
        assertEquals("We Are Family", manager.getCurrentItem().getTitle());
        // Starting a track shows the bar.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("We Are Family", text(bar, R.id.audioplayer_current_track_zone_title));
        assertEquals("The Rainbow Collective", text(bar, R.id.audioplayer_current_track_zone_subtitle));
        assertEquals("We Are Family", text(player.requireView(), R.id.audioplayer_current_track_zone_title));
        AudioPlayerButton barButton = bar.findViewById(R.id.audioplayer_current_track_zone_player_button);
        // While a track plays, the button offers Pause.
        assertEquals(AudioPlayerButton.State.Pause, barButton.getState());

        barButton.performClick();
        frames(activity);
        assertFalse(manager.isPlaying());
        assertEquals(AudioPlayerButton.State.Play, barButton.getState());

        // With no view to recycle, the adapter builds a new cell for position 2, the current
        // track.
        AccessoryListCell row = (AccessoryListCell) list.getAdapter().getView(2, null, list);
        assertEquals(Typeface.BOLD, row.getTitleView().getTypeface().getStyle());
        // Steps from position 2 to position 3 and plays, although playback was paused before.
        manager.skipNext();
        frames(activity);
        assertTrue(manager.isPlaying());
        assertEquals("West End Lights", text(bar, R.id.audioplayer_current_track_zone_title));
        assertEquals("Marlowe Vance", text(bar, R.id.audioplayer_current_track_zone_subtitle));
        // Only the current track's title is bold, also in a row recycled from the one before.
        list.getAdapter().getView(2, row, list);
        // The same cell is handed back as the view to recycle, so the adapter has to reset the
        // bold typeface it set before.
        assertEquals(Typeface.NORMAL, row.getTitleView().getTypeface().getStyle());
        // A row's counter has the counter style.
        TrackViewHolder holder = (TrackViewHolder) list.getAdapter().getView(0, null, list).getTag();
        assertEquals(Gravity.CENTER, holder.getCounterView().getGravity());

        // The full player's button pauses the track, as the bar's does.
        player.requireView().findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        frames(activity);
        // Pausing keeps the current item and does not go back to the first track.
        assertFalse(manager.isPlaying());
        assertEquals("West End Lights", manager.getCurrentItem().getTitle());

        // A downward fling closes the player.
        View screen = player.requireView();
        long t = SystemClock.uptimeMillis();
        // Down at y 10, move to 110, up at 210, 10 ms apart: a fast 200 px drag downward.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 110, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 210, 0));
        // The modal is only finishing, not destroyed, because nothing drives its lifecycle
        // further.
        assertTrue(modal.isFinishing());

        // A load that brings no tracks shows the error in place of the list.
        Bundle noTracks = new Bundle();
        // A null list under EXTRA_RESULT stands for an answer that carries no tracks.
        noTracks.putParcelableArrayList(GOAudioService.EXTRA_RESULT, null);
        player.onTracksLoaded(true, noTracks);
        // The list is hidden, so the error can show in its place.
        assertFalse(list.isShown());

        // Hidden, the player stops: the next track does not start unseen.
        manager.skipPrevious();
        frames(activity);
        manager.hidePlayer(activity);
        frames(activity);
        assertFalse(manager.isPlaying());
        // Hiding stops playback but keeps position 2 as the current item.
        assertEquals("We Are Family", manager.getCurrentItem().getTitle());
    }

    /** Spotify's answers: an album's items are its tracks, a playlist's wrap each under "track". */
    @Test
    public void spotifyAlbumsAndPlaylistsGiveTheirTracks() throws Exception {
        // The same track object feeds all three parsers, so each result can be checked on the same
        // fields.
        JSONObject track = new JSONObject("{\"id\": \"t1\", \"name\": \"Davie\", \"uri\": \"spotify:track:t1\","
                + " \"duration_ms\": 1000, \"artists\": [{\"name\": \"Ann\"}]}");
        ArrayList<GOAudioTrackItem> list = new ArrayList<>();
        // parseAlbum appends to the given list, and the album's name becomes each track's
        // collection name.
        SpotifyHelper.parseAlbum("spotify:album:a1", new JSONObject().put("name", "Pride").put("images", new JSONArray())
                .put("tracks", new JSONObject().put("items", new JSONArray().put(track))), list, false);
        assertEquals("Davie", list.get(0).getName());
        assertEquals("Pride", list.get(0).getCollectionName());

        // Appended after the album's track, so this one lands at index 1.
        SpotifyHelper.parsePlaylist("spotify:playlist:p1", new JSONObject().put("name", "Mix")
                .put("tracks", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("track", track)))), list, false);
        assertEquals("spotify:track:t1", list.get(1).getUrl());
        assertEquals(1000, list.get(1).getDuration());

        // Top tracks added to a list that has items: an entry without an id adds none.
        SpotifyHelper.parsePlaylistTracks("spotify:artist:x9", new JSONObject().put("tracks", new JSONArray()
                .put(new JSONObject().put("name", "No id")).put(track)), new JSONObject().put("images", new JSONArray()), list, false);
        // Two entries went in, but the one with no id adds nothing: 2 earlier items plus 1 makes
        // 3.
        assertEquals(3, list.size());
        // The earlier items are left untouched, while the artist's top track takes its first
        // artist's name, Ann, as its collection name.
        assertEquals("Pride", list.get(0).getCollectionName());
        assertEquals("Ann", list.get(2).getCollectionName());
    }

    @Test
    public void spotifyTokenIsRefreshedThroughTheBackend() throws Exception {
        // The server sees real HTTP requests from the refresh; dropPlayer stops it.
        server = LocalServer.start(LocalServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", app);
        // A refresh token issued by the local server is stored under the key SpotifyTokens reads.
        prefs.putString(PrefKeys.spotifyRefreshTokenKey(), server.grantSpotifyRefreshToken("vancouverpride-2021"));
        // A refresh token with no access token yet: a refresh is due.
        assertTrue(SpotifyTokens.isRefreshDue(app));
        assertFalse(SpotifyTokens.isUserTokenValid(app));

        // TRUE means onSuccess ran within the wait in refresh.
        assertEquals(Boolean.TRUE, refresh(app));
        String accessToken = prefs.getString(PrefKeys.spotifyAccessTokenKey(), null);
        // The server checks the stored token, so the test proves it came from this exchange and
        // not from some other source.
        assertTrue(server.isSpotifyAccessTokenValid(accessToken));
        assertTrue(SpotifyTokens.isUserTokenValid(app));
        // A fresh access token means no further refresh is due.
        assertFalse(SpotifyTokens.isRefreshDue(app));
    }

    @Test
    public void aRefreshTokenTheBackendDidNotGrantIsRefused() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences("goevent", app);
        // The server never issued this token.
        prefs.putString(PrefKeys.spotifyRefreshTokenKey(), "refresh-made-up");

        assertEquals(Boolean.FALSE, refresh(app));
        // A refused refresh stores no access token.
        assertEquals(null, prefs.getString(PrefKeys.spotifyAccessTokenKey(), null));
        assertFalse(SpotifyTokens.isUserTokenValid(app));
    }

    @Test
    public void spotifyUrisNameTheirWebApiEndpoints() {
        assertEquals("https://api.spotify.com/v1/albums/a1", SpotifyHelper.buildUrl("spotify:album:a1"));
        // An artist URI maps to its top tracks and adds a country parameter.
        assertEquals("https://api.spotify.com/v1/artists/x9/top-tracks?country=US", SpotifyHelper.buildUrl("spotify:artist:x9"));
        assertEquals("https://api.spotify.com/v1/playlists/p1", SpotifyHelper.buildUrl("spotify:playlist:p1"));
        assertEquals("https://api.spotify.com/v1/users/ann/playlists/p2", SpotifyHelper.buildUrl("spotify:user:ann:playlist:p2"));
        // A URI that is not Spotify's gives an empty string, not null.
        assertEquals("", SpotifyHelper.buildUrl("goevent://playlist/artists"));
        // Artists and other users' playlists cannot be played from the list.
        assertTrue(SpotifyHelper.isArtistOrUserPlaylistUri("spotify:user:ann:playlist:p2"));
        assertFalse(SpotifyHelper.isArtistOrUserPlaylistUri("spotify:playlist:p1"));
        // Null is accepted and gives false.
        assertFalse(SpotifyHelper.isArtistOrUserPlaylistUri(null));
    }

    /** Asks for a new Spotify access token and waits for the answer: true, false, or null for none. */
    private static Boolean refresh(Application app) throws InterruptedException {
        // The callback may run on another thread, and the AtomicReference makes its write visible
        // to the polling loop.
        AtomicReference<Boolean> result = new AtomicReference<>();
        SpotifyTokens.requestAccessToken(app, new SpotifyHelper.SpotifyCallback() {
            @Override
            public void onSuccess() {
                result.set(true);
            }

            @Override
            public void onFailure() {
                result.set(false);
            }
        });
        // Up to 250 rounds of 20 ms, about 5 seconds. Each round idles the main looper so
        // callbacks posted there can run. The loop ends early once a result is set, and null comes
        // back on timeout.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * has it.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Unlike the base class's texts, this one includes hidden views and does not trim; each
     * TextView's text is followed by a newline.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
