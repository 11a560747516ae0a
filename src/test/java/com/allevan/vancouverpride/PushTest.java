/*
 * Robolectric tests of push alerts: the token registration, posting a pushed alert and opening it,
 * the foreground dialog for a push without rich content, the history listed from the server, a
 * rich push failing without network, and the Gson adapter that stores notifications by their base
 * type. Each test gets its own LocalServer, whose alerts() side holds the alerts sent to it and
 * the registrations; onboarding is marked done first, and the server is stopped afterwards.
 * Messages reach GOFirebaseMessagingService through push, which builds a RemoteMessage from id,
 * type and message data. runQueuedRegistration runs the queued registration work by hand.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ListView;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.gcframework.util.DeviceIdProvider;
import com.allevan.android.goevent.goframework.firebase.messaging.GOFirebaseMessagingService;
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.notification.GCNotificationBuilder;
import com.allevan.android.goevent.goframework.notification.NotificationAdapter;
import com.allevan.android.goevent.goframework.notification.NotificationCallback;
import com.allevan.android.goevent.goframework.notification.model.notification.ContentNotification;
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification;
import com.allevan.android.goevent.goframework.notification.model.notification.NotificationModel;
import com.allevan.android.goevent.root.GoeventApplication;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.pelvevik.androidcolocator.navigation.FeatureHelper;
import net.pelvevik.androidcolocator.payload.PushPayload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Push: the device's token is registered, pushed alerts are posted, kept and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        onboardingDone();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newTokenIsRegisteredWithTheProjectTags() throws Exception {
        // onNewToken only queues the registration; the server sees nothing until the queued job
        // runs.
        Robolectric.buildService(GOFirebaseMessagingService.class).create().get().onNewToken("token-1");
        runQueuedRegistration();

        // The server keeps registrations by device id, so the test looks one up with the same id
        // the app sends.
        Map<String, String> registration = server.alerts().registration(DeviceIdProvider.getDeviceId(context));
        assertEquals("token-1", registration.get("registration_id"));
        assertEquals("vancouverpride-2021,4628", registration.get("tags"));
    }

    @Test
    public void pushedAlertIsPostedListedAndOpensWhenTapped() throws Exception {
        // The alert is put on the server first, under id 7, the id the push also carries; the body
        // Meet at the park exists only there, so the detail opened later must take it from the
        // server.
        server.alerts().send("vancouverpride-2021", 7, "Parade starts soon", "Meet at the park");
        // The type 1 push posts a system notification.
        Robolectric.buildService(GOFirebaseMessagingService.class).create().get().onMessageReceived(push("7", "1", "Parade starts soon"));

        // get(0) fails with an exception if nothing was posted, so an empty manager also fails the
        // test.
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Parade starts soon", shadowOf(posted).getContentText());
        // The content intent's saved intent is what a tap would start, and building the activity
        // with it replays the tap.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class, tap).setup().visible().get();

        // Opening the alert starts a further activity whose extras name the detail fragment and
        // carry the body.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(net.pelvevik.androidcolocator.notifications.NotificationDetailFragment.class.getName(), detail.getStringExtra(FeatureHelper.EXTRA_FRAGMENT));
        assertEquals("Meet at the park", detail.getBundleExtra(FeatureHelper.EXTRA_FRAGMENT_ARGS)
                .getString("com.allevan.android.goevent.extra.EXTRA_BODY"));
        // Once opened, the stored alert is marked as read.
        NotificationModel kept = GONotificationManager.FACTORY.from(context).getSortedNotifications().get(0);
        assertTrue(kept.isRead());

        // The right menu's second segment, index 1, holds the notification list.
        activity.findViewById(R.id.menubar_right_button).performClick();
        activity.setRightMenuActiveSegment(1);
        frames(activity);
        assertEquals("Parade starts soon", ((ListView) activity.findViewById(R.id.notification_list)).getItemAtPosition(0));
    }

    @Test
    public void pushWithoutRichContentInTheForegroundOffersOnlyDismiss() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        // The type 0 push is the one without rich content; the activity is visible, so it arrives
        // while the app is in the foreground.
        Robolectric.buildService(GOFirebaseMessagingService.class).create().get().onMessageReceived(push("8", "0", "Gates open"));
        frames(activity);

        // The push becomes a dialog titled with the message, with no visible positive button and
        // no posted notification.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Gates open", shadowOf(dialog).getTitle().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertTrue(shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void historyItemOnlyOnTheServerIsListedAfterStart() throws Exception {
        // The history exists only on the server before the app starts.
        server.alerts().send("vancouverpride-2021", 9, "Lost and found moved", "Now at the info tent");
        // The app starts while the server holds the history.
        dropManagers();
        ((GoeventApplication) context).onCreate();
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
        activity.findViewById(R.id.menubar_right_button).performClick();
        activity.setRightMenuActiveSegment(1);
        ListView list = activity.findViewById(R.id.notification_list);
        // Up to 200 rounds of frames plus a 10 ms sleep while the history loads.
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            frames(activity);
            Thread.sleep(10);
        }
        assertEquals("Lost and found moved", list.getItemAtPosition(0));
        // The history's address has no empty path segment.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/history-get/vancouverpride-2021") && !r.path.contains("//")));
    }

    @Test
    public void richPushWithoutNetworkFailsAtOnce() {
        // Without an active network, the rich push cannot fetch its content.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AtomicReference<NotificationCallback.Failure> failure = new AtomicReference<>();
        new GCNotificationBuilder(new PushPayload(1, "7", "Parade starts soon", 0L)).buildAsyncNotification(context, new NotificationCallback() {
            @Override
            public void onNotificationReady(NotificationModel notification) {
            }

            @Override
            public void onFailure(NotificationCallback.Failure f) {
                failure.set(f);
            }
        });
        // Checked right after the call with no waiting, so the failure has to be reported
        // synchronously when there is no network.
        assertNotNull(failure.get());
    }

    /** A notification of a nested class, stored by its base type. */
    static class Nested extends NotificationModel {
        Nested() {
            super("5", "Nested", 0L, true);
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    @Test
    public void notificationStoredByItsBaseTypeKeepsItsClassAndContent() {
        // The adapter is registered for the whole NotificationModel hierarchy, so subclasses
        // serialised as the base type also go through it.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(NotificationModel.class, new NotificationAdapter(new Gson())).create();
        NotificationModel rich = new ContentNotification("7", "Parade starts soon", 0L,
                new GCAdvancedNotification("7", "Parade starts soon", new Date(), "Meet at the park", null, null, null), true);
        // Serialised and read back as NotificationModel, the ContentNotification has to keep its
        // rich body.
        NotificationModel back = gson.fromJson(gson.toJson(rich, NotificationModel.class), NotificationModel.class);
        assertEquals("Meet at the park", back.getBody());
        // Nested has to come back as Nested, not as the base type.
        assertTrue(gson.fromJson(gson.toJson(new Nested(), NotificationModel.class), NotificationModel.class) instanceof Nested);
    }

    /** A push message as the messaging service gets it. */
    private static RemoteMessage push(String id, String type, String message) {
        // The keys id, type and message are the data the service reads; all values are strings, as
        // push data are.
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("type", type);
        data.putString("message", message);
        return new RemoteMessage(data);
    }

    /** Runs the registration job that was queued, as the system's job scheduler would. */
    private void runQueuedRegistration() throws Exception {
        // The registration is expected to be the first pending job, and the next line checks that
        // it belongs to GOMessagingRegistrationService.
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(GOMessagingRegistrationService.class.getName(), job.getService().getClassName());
        // onHandleWork is protected in JobIntentService, so it is reached by reflection with
        // setAccessible.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // Runs the work on this thread with the service's own registration intent, so it has
        // finished before the test checks the server.
        work.invoke(Robolectric.buildService(GOMessagingRegistrationService.class).create().get(),
                GOMessagingRegistrationService.createRegisterIntent(context));
    }
}
