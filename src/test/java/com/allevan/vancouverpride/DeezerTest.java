/*
 * Exercises the audio player and the recommender's playlist processor against the LocalServer,
 * which serves both the recommendations and a Deezer catalogue. openPlayer wires a GOAudioService
 * instance into bindService before the player screen binds, then waits for its track list. process
 * builds the processor screen from an intent and waits until it finishes, after which tests read
 * its result code and extras or the server's stored playlists. Sign-in is toggled through the real
 * Settings switch, so calls to switchDeezer must alternate from the signed-out start. Most waits
 * go through waitFor, which sleeps and drains the main looper in turn.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.modules.recommender.MusicRecommendation;
import com.allevan.android.goevent.modules.recommender.MusicRecommender;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderPlaylistProcessorFragment;
import com.allevan.vancouverpride.server.LocalServer;
import com.deezer.sdk.model.Track;

import net.pelvevik.androidcolocator.audio.AudioFragment;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.recommender.DeezerRecommenderConfiguration;
import net.pelvevik.androidcolocator.recommender.DefaultRecommenderConfiguration;
import net.pelvevik.androidcolocator.recommender.RecommenderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

/** The Deezer player and the music recommender's Deezer playlist, on the local server's Deezer. */
@RunWith(RobolectricTestRunner.class)
public class DeezerTest extends AppTest {

    /**
     * Started on the fixed port before each test and stopped after it; tests publish responses to
     * it and read its recorded requests.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Runs after the server stops, so the player of one test does not carry into the next.
        dropAudioPlayer();
    }

    @Test
    public void deezerPlaylistOpensTheDeezerPlayerWithItsTracksAndItsSignInState() {
        Activity player = openPlayer("https://www.deezer.com/playlist/9001");
        ListView list = player.findViewById(android.R.id.list);
        // The playlist served for id 9001 holds three tracks; item 0 is checked by title and
        // artist.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("English Bay Disco", ((GOAudioTrackItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("DJ Aurora", ((GOAudioTrackItem) list.getAdapter().getItem(0)).getArtistName());
        // On the Deezer player's light ground, its tracks read in Deezer's black.
        assertEquals(Color.BLACK, ((AccessoryListCell) list.getAdapter().getView(1, null, list)).getTitleView().getCurrentTextColor());
        // A track plays; the full player's button pauses it and plays it again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        AudioPlaybackManager manager = AudioPlaybackManager.getInstance(player);
        list.performItemClick(null, 0, 0);
        // Playing starts off the main thread, hence the polling wait rather than an immediate
        // check.
        waitFor(manager::isPlaying);
        View button = player.findViewById(R.id.audioplayer_current_track_zone_player_button);
        button.performClick();
        // Each click's effect is queued on the main looper, so it is drained before isPlaying is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isPlaying());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isPlaying());
        // Signed out: the service button invites to sign in.
        Button service = player.findViewById(R.id.audioplayer_streaming_service_tracklist_button);
        assertEquals(View.VISIBLE, service.getVisibility());
        assertEquals("Sign in with Deezer to listen to whole tracks", service.getText().toString());

        // Each openPlayer call sets up a fresh service and screen, so the button reflects the
        // sign-in state at that moment.
        switchDeezer(true);
        Button signedIn = openPlayer("https://www.deezer.com/playlist/9001").findViewById(R.id.audioplayer_streaming_service_tracklist_button);
        assertEquals(View.GONE, signedIn.getVisibility());
        switchDeezer(false);
        Button signedOut = openPlayer("https://www.deezer.com/playlist/9001").findViewById(R.id.audioplayer_streaming_service_tracklist_button);
        assertEquals(View.VISIBLE, signedOut.getVisibility());
    }

    @Test
    public void recommendedArtistsTopTracksGoIntoANewDeezerPlaylist() {
        // Published under user-7, the path the recommendations call for user 7 reads; each entry
        // carries one origin from recommendation().
        server.publish("/api3.eventhub.example/musicrecommender/vancouverpride-2021/user-7/recommendations/",
                ("{\"recommendations\":[" + recommendation(101, "The Rainbow Collective") + "," + recommendation(102, "DJ Aurora")
                        + "," + recommendation(103, "Marlowe Vance") + "]}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        List<MusicRecommendation> recommendations = MusicRecommender.recommendations(app, 7).getValues();
        // The first recommendation's photo suffix is checked to come out as "artist_1".
        assertEquals("artist_1", recommendations.get(0).getPhotoSuffix());
        ArrayList<String> names = new ArrayList<>();
        for (MusicRecommendation recommendation : recommendations) {
            // Names keep the server's order and become the processor's input list.
            names.add(recommendation.getTitle());
        }
        switchDeezer(true);

        Activity processor = process(names);
        // The catalogue lacks Marlowe Vance: that artist is skipped and never counted.
        assertEquals("2/3", ((TextView) processor.findViewById(R.id.processed_artists)).getText().toString());
        List<String> tracks = server.deezer().playlistTitles(playlistId(processor));
        assertEquals(4, tracks.size());
        assertTrue(tracks.containsAll(Arrays.asList("Sunset on Davie", "We Are Family", "English Bay Disco", "Seawall Sunrise")));
        assertEquals(Activity.RESULT_OK, shadowOf(processor).getResultCode());
    }

    @Test
    public void withoutDeezerTheTracksGoBackToTheCaller() {
        // The default configuration needs no sign-in and hands tracks back in the result instead
        // of building a playlist.
        Activity processor = process(new ArrayList<>(Arrays.asList("DJ Aurora")), new DefaultRecommenderConfiguration(RuntimeEnvironment.getApplication()));
        assertEquals(Activity.RESULT_OK, shadowOf(processor).getResultCode());
        ArrayList<Track> tracks = shadowOf(processor).getResultIntent().getParcelableArrayListExtra("com.allevan.android.goevent.result.TRACKS");
        // DJ Aurora alone gives 2 tracks, the same count its top tracks add to a Deezer playlist.
        assertEquals(2, tracks.size());
    }

    @Test
    public void aRecreatedProcessorScreenDoesNotProcessAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GOBlurModalActivity> controller = Robolectric.buildActivity(GOBlurModalActivity.class,
                MusicRecommenderPlaylistProcessorFragment.newIntent(app, new ArrayList<>(Arrays.asList("DJ Aurora")),
                        new DefaultRecommenderConfiguration(app))).setup();
        waitFor(controller.get()::isFinishing);
        // Counts every recorded request whose path contains "/search/artist", read fresh on each
        // call.
        LongSupplier searches = () -> server.requests().stream().filter(r -> r.path.contains("/search/artist")).count();
        // One name in the input gives exactly one artist search.
        assertEquals(1, searches.getAsLong());

        controller.recreate();
        // waitFor returns quietly when the condition never holds, so this gives a second search
        // the full 5 s or so to show up before the count is checked.
        waitFor(() -> searches.getAsLong() > 1);
        assertEquals(1, searches.getAsLong());
    }

    @Test
    public void aRecommendationWithoutOriginsHasNone() {
        server.publish("/api3.eventhub.example/musicrecommender/vancouverpride-2021/user-8/recommendations/",
                "{\"recommendations\":[{\"id\":102,\"type\":0,\"title\":\"DJ Aurora\",\"score\":0.5,\"perfect_match\":false}]}".getBytes(StandardCharsets.UTF_8));
        MusicRecommendation recommendation = MusicRecommender.recommendations(RuntimeEnvironment.getApplication(), 8).getValues().get(0);
        assertEquals("DJ Aurora", recommendation.getTitle());
        // A response without a "from" key gives an empty origin list, not null.
        assertTrue(recommendation.getFrom().isEmpty());
    }

    @Test
    public void aSecondPlaylistReplacesTheFirstOnesTracks() {
        switchDeezer(true);
        long first = playlistId(process(new ArrayList<>(Arrays.asList("The Rainbow Collective", "DJ Aurora"))));

        long second = playlistId(process(new ArrayList<>(Arrays.asList("DJ Aurora"))));
        // The second run reuses the first playlist's id rather than creating another.
        assertEquals(first, second);
        // assertEquals on the list checks order too: only DJ Aurora's two tracks remain after the
        // replacement.
        assertEquals(Arrays.asList("English Bay Disco", "Seawall Sunrise"), server.deezer().playlistTitles(second));
    }

    /** The playlist processor, run for [names] to the end, building a Deezer playlist. */
    private static Activity process(ArrayList<String> names) {
        // Defaults to the Deezer configuration, so callers must have signed in with
        // switchDeezer(true) first.
        return process(names, new DeezerRecommenderConfiguration(RuntimeEnvironment.getApplication()));
    }

    /** The playlist processor, run for [names] to the end, doing what [configuration] says. */
    private static Activity process(ArrayList<String> names, RecommenderConfiguration configuration) {
        Application app = RuntimeEnvironment.getApplication();
        Activity processor = Robolectric.buildActivity(GOBlurModalActivity.class,
                MusicRecommenderPlaylistProcessorFragment.newIntent(app, names, configuration)).setup().get();
        // The processor screen finishes itself when done, so isFinishing marks the end of the run.
        waitFor(processor::isFinishing);
        return processor;
    }

    private static long playlistId(Activity processor) {
        String link = shadowOf(processor).getResultIntent().getStringExtra("com.allevan.android.goevent.result.PLAYLIST_ID");
        // The playlist link's last path segment is the id: a link ending in /42 gives 42; without
        // any '/', lastIndexOf gives -1 and the whole string is parsed, and a non-numeric segment
        // throws NumberFormatException.
        return Long.parseLong(link.substring(link.lastIndexOf('/') + 1));
    }

    private static String recommendation(int id, String title) {
        // Type 0, score 0.9 and one playlist origin are fixed; the title is inserted as is, so it
        // must not contain quotes or backslashes.
        return "{\"id\":" + id + ",\"type\":0,\"title\":\"" + title + "\",\"score\":0.9,\"perfect_match\":true,"
                + "\"from\":[{\"title\":\"Pride Anthems\",\"origin\":\"playlist\"}]}";
    }

    /** Signs in to Deezer ([on]) or out, with the Deezer switch in Settings. */
    private static void switchDeezer(boolean on) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen hosts its preference fragment in android.R.id.content, so it is
        // looked up there.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreferenceCompat deezer = fragment.findPreference(PrefKeys.deezerKey());
        // The switch must start in the opposite state, which fails the test if calls do not
        // alternate.
        assertEquals(!on, deezer.isChecked());
        deezer.performClick();
        assertEquals(on, deezer.isChecked());
    }

    /** The full player of [url], once the audio service has loaded its tracks. */
    private static Activity openPlayer(String url) {
        Application app = RuntimeEnvironment.getApplication();
        GOAudioService service = Robolectric.setupService(GOAudioService.class);
        // Makes binding to GOAudioService hand back this service's binder, so the player screen
        // talks to the instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GOAudioService.class), service.onBind(null));
        Bundle args = new Bundle();
        // The args tell AudioFragment the audio type and the URL it loads its tracks from.
        args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezer);
        args.putString("com.allevan.android.goevent.args.AUDIO_URL", url);
        Activity player = Robolectric.buildActivity(GOBlurModalActivity.class,
                FeatureHelper.createModalIntent(app, AudioFragment.class, args)).setup().visible().get();
        deliverStartedServices(service);
        // The list's adapter is set only once the tracks are loaded, so a non-null adapter marks
        // the player ready.
        waitFor(() -> {
            ListView list = player.findViewById(android.R.id.list);
            return list.getAdapter() != null;
        });
        return player;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Checks before each sleep, so a condition already true returns at once; otherwise at most
        // 250 rounds of 20 ms, about 5 s, and it returns without failing on timeout.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier callers cannot take a checked exception, so an interrupt fails
                // the test instead.
                throw new AssertionError(e);
            }
            // Sleeping lets background work advance; draining the main looper then runs the
            // callbacks it posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
