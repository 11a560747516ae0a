/*
 * Plain JUnit tests, with no Robolectric runner, of SegmentEventProcessor and the alias classes.
 * The shared processor hands every batch it would store to a lambda that appends to cached, sees
 * user u1 and gets SdkConfiguration(10). The tests feed it engine state streams or replayed
 * events, then read cached and getSegmentStates. The last test wires an AliasStore that records
 * each alias as tag=identity text.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;

import com.permutive.android.Alias;
import com.permutive.android.config.SdkConfiguration;
import com.permutive.android.engine.model.QueryState;

import net.pelvevik.androidcolocator.alias.AliasBatchImporter;
import net.pelvevik.androidcolocator.alias.AliasProvider;
import net.pelvevik.androidcolocator.alias.AliasProviderBridge;
import net.pelvevik.androidcolocator.alias.AliasStore;
import net.pelvevik.androidcolocator.entity.EventEntity;
import net.pelvevik.androidcolocator.segment.SegmentEventProcessor;
import net.pelvevik.androidcolocator.segment.UserProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.Pair;
import kotlin.sequences.SequencesKt;

/** Permutive segments (entries and exits from the engine's states, replayed from events) and aliases. */
public class SegmentsTest {

    /**
     * Every event the processor emits, in emission order. The max argument of the store callback
     * is ignored.
     */
    private final List<EventEntity> cached = new ArrayList<>();
    private final SegmentEventProcessor processor = new SegmentEventProcessor(
            (max, events) -> cached.addAll(Arrays.asList(events)),
            () -> Observable.just(new UserProvider.User("u1")),
            new net.pelvevik.androidcolocator.client.ClientProvider() {
                public String getClientId() { return "app"; }
                public Object getClientInfo() { return "android"; }
            },
            () -> Observable.just(new SdkConfiguration(10)),
            message -> { });

    @Test
    public void engineStatesOfTheUserBecomeEntriesAndExits() {
        // One state at a time, once the user and the configuration are known
        Observable<Pair<String, Map<String, QueryState>>> states = Observable.zip(Observable.just(
                new Pair<>("u1", states("3", true, "5", false)),
                new Pair<>("u2", states("3", false, "5", true)),
                new Pair<>("u1", states("3", false, "5", true))), Observable.interval(50, TimeUnit.MILLISECONDS), (state, tick) -> state);
        // Zipping with a 50 ms interval releases one state per tick, so the three states arrive
        // about 150 ms apart and the stream completes after the third. blockingAwait waits up to 5
        // s for that.
        processor.processEngineStates(() -> states).blockingAwait(5, TimeUnit.SECONDS);

        List<String> changes = new ArrayList<>();
        for (EventEntity event : cached) {
            changes.add(event.getEvent() + " " + event.getProperties().get("segment_number") + " " + event.getProperties().get("segment_id"));
        }
        // Traced: u1 in 3 and not in 5 gives entry 3. The u2 state belongs to another user than u1
        // and adds nothing. u1 then out of 3 and in 5 gives exit 3 and entry 5. The ids come from
        // states(), so segment 3 has id id3.
        assertEquals(Arrays.asList("SegmentEntry 3 id3", "SegmentExit 3 id3", "SegmentEntry 5 id5"), changes);
        // The last state seen for u1 leaves segment 5 alone.
        assertEquals(new Pair<>("u1", Collections.singleton("5")), processor.getSegmentStates().blockingFirst());
    }

    @Test
    public void anotherUsersStatesEnterTheSegmentsItSharesWithThePreviousUser() {
        // A BehaviorSubject lets the test change the current user in step with the states.
        // doOnNext pushes each state's user before the processor receives that state, and the
        // subject completes with the stream.
        BehaviorSubject<UserProvider.User> user = BehaviorSubject.create();
        SegmentEventProcessor switching = new SegmentEventProcessor((max, events) -> cached.addAll(Arrays.asList(events)),
                () -> user, new net.pelvevik.androidcolocator.client.ClientProvider() {
                    public String getClientId() { return "app"; }
                    public Object getClientInfo() { return "android"; }
                }, () -> Observable.just(new SdkConfiguration(10)), message -> { });
        // u1 is in segment 3; then u2 signs in, also in segment 3
        Observable<Pair<String, Map<String, QueryState>>> states = Observable.zip(Observable.just(
                new Pair<>("u1", states("3", true, "5", false)),
                new Pair<>("u2", states("3", true, "5", false))), Observable.interval(50, TimeUnit.MILLISECONDS), (state, tick) -> state)
                .doOnNext(state -> user.onNext(new UserProvider.User(state.getFirst()))).doOnComplete(user::onComplete);
        switching.processEngineStates(() -> states).blockingAwait(5, TimeUnit.SECONDS);

        // Two entries of segment 3, one per user. A new user's segment counts as an entry even
        // when the user before was already in it.
        assertEquals(2, cached.size());
        assertEquals("SegmentEntry", cached.get(1).getEvent());
        assertEquals(new Pair<>("u2", Collections.singleton("3")), switching.getSegmentStates().blockingFirst());
    }

    @Test
    public void eventsReplayInTimeOrderAndOnlyWholeSegmentsCount() {
        // The events are given out of time order. Replayed by time, the exit of 4 at 1 comes
        // before the entry of 4 at 2, so 4 stays entered.
        processor.processEvents("u1", SequencesKt.sequenceOf(
                event("SegmentEntry", 2, 4, "a"),
                event("SegmentExit", 1, 4, "a"),
                event("SegmentEntry", 3, 7.0, "b"),
                event("SegmentExit", 4, 7, "other"),
                event("SegmentEntry", 5, "8", "c"),
                event("Pageview", 6, 9, "d")));
        // Traced: 4 comes from the reordered pair and 7 from the double 7.0. The string "8" and
        // the Pageview add nothing, and the exit of 7 carrying segment_id "other" leaves 7 in.
        assertEquals(new Pair<>("u1", new HashSet<>(Arrays.asList("4", "7"))), processor.getSegmentStates().blockingFirst());

        // A replay for u2 replaces the state rather than adding to u1's, so a lone exit leaves an
        // empty set.
        processor.processEvents("u2", SequencesKt.sequenceOf(event("SegmentExit", 7, 4, "a")));
        assertEquals(new Pair<>("u2", Collections.emptySet()), processor.getSegmentStates().blockingFirst());
    }

    @Test
    public void loggedIdentitiesAndBatchesBecomeAliases() {
        List<String> aliases = new ArrayList<>();
        // Records only tag and identity; expiry is ignored.
        AliasStore store = (identity, tag, expiry) -> aliases.add(tag + "=" + identity);
        AliasProvider provider = new AliasProvider("email") {
            { setIdentity("ann@example.com"); }
        };
        // Attaching the bridge passes on the identity already set in the initializer, which is why
        // email comes first in the list.
        provider.setListener(new AliasProviderBridge(store, (message, error) -> { }));
        new AliasBatchImporter(store).addAliases(Arrays.asList(new Alias(null, "crm"), new Alias("42", "pos")));
        // Identities arrive as option values, so they print as Some(...) and the null identity as
        // None. The order follows the calls.
        assertEquals(Arrays.asList("email=Some(ann@example.com)", "crm=None", "pos=Some(42)"), aliases);
    }

    /**
     * Two states keyed by segment number, each with id "id" plus that number.
     */
    private static Map<String, QueryState> states(String first, boolean inFirst, String second, boolean inSecond) {
        Map<String, QueryState> states = new HashMap<>();
        states.put(first, new QueryState("id" + first, inFirst));
        states.put(second, new QueryState("id" + second, inSecond));
        return states;
    }

    /**
     * Only the name, the time and the two segment properties vary. Time is in epoch milliseconds,
     * so small values just set the order.
     */
    private static EventEntity event(String name, long time, Object segmentNumber, String segmentId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("segment_number", segmentNumber);
        properties.put("segment_id", segmentId);
        return new EventEntity(null, name, new Date(time), null, "app", Collections.emptyList(), properties, "UNPUBLISHED");
    }
}
