/*
 * Robolectric tests of link sign-in against a LocalServer that is started with one member before
 * each test and stopped after it. Helpers reach the e-mail step by opening the right menu and
 * tapping its sign-in header, then build the recorded intent into a GOOneFragmentActivity.
 * askForLink submits the address and asks the server for a link, and open delivers a link to the
 * running main activity as a new ACTION_VIEW intent. The app talks to the server off the main
 * looper, so until sleeps, idles the looper and polls for about two seconds before asserting.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Signing in as a Showclix member with the link the e-mail step asks for, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    /**
     * Kept so that open can hand new intents to the same running activity instead of building
     * another.
     */
    private ActivityController<MainMobileActivity> controller;
    private MainMobileActivity main;

    @Before
    public void startWithAMember() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        server.showclix().addMember(EMAIL, "secret");
        // Marking onboarding done lets setup show the main screen. The member already exists on
        // the server by then.
        onboardingDone();
        controller = Robolectric.buildActivity(MainMobileActivity.class).setup().visible();
        main = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theLinkAskedForInTheEmailStepSignsTheMemberIn() throws Exception {
        String link = askForLink(EMAIL);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving the link shows the manifest routes it to the main activity, the same screen
        // open delivers it to.
        assertEquals(MainMobileActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        open(link);

        assertTrue(header().startsWith("sam"));
        assertTrue(FavoritesManager.getInstance(context).isConnected());
        // Once signed in, the left menu lists Tickets.
        assertTrue(findByDescription(main.findViewById(R.id.left_menu_content), "Tickets") != null);
    }

    @Test
    public void signingOutReturnsToTheSignedOutHeaderAndTheUsedLinkIsRefused() throws Exception {
        String link = askForLink(EMAIL);
        open(link);
        // Signs out through the manager directly, then runs frames so the header redraws.
        FavoritesManager.getInstance(context).logout();
        frames(main);
        assertEquals("Sign in with your e-mail", header());

        // The same link a second time is refused, so open ends on a dialog rather than a change of
        // connection.
        open(link);
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Something went wrong. Please try again.", message(ShadowDialog.getLatestDialog()));
        assertFalse(FavoritesManager.getInstance(context).isConnected());
        assertEquals("Sign in with your e-mail", header());
    }

    @Test
    public void aMalformedAddressIsRefusedWithoutAsking() throws Exception {
        Activity step = emailStep();
        ((TextView) step.findViewById(R.id.emailInput)).setText("sam@");
        step.findViewById(R.id.onboarding_positive_button).performClick();
        frames(step);

        assertEquals("Please enter a valid e-mail address.", message(ShadowDialog.getLatestDialog()));
        // The server's request log shows no /member/ request at all, so the app rejected the
        // address before calling out.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.contains("/member/")));
        assertNull(server.showclix().magicLink("sam@"));
    }

    @Test
    public void aLinkRequestThatFailsShowsTheFailureNotCheckYourEmail() throws Exception {
        Activity step = emailStep();
        ((TextView) step.findViewById(R.id.emailInput)).setText(EMAIL);
        step.findViewById(R.id.onboarding_positive_button).performClick();
        // The first tap moves to the step that shows the email view. The second tap asks for the
        // link.
        until(() -> step.findViewById(R.id.email).isShown());
        // The server can't be reached any more when the link is asked for.
        server.stop();
        // Reset so that the dialog waited for below comes from the failed request.
        ShadowDialog.reset();
        step.findViewById(R.id.onboarding_positive_button).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("Something went wrong. Please try again.", message(ShadowDialog.getLatestDialog()));
        assertFalse(texts(step.getWindow().getDecorView(), new java.util.ArrayList<>()).contains("Check your e-mail"));
    }

    /** The right menu's "sign in" header opens the e-mail step, where [email] asks for a link. */
    private String askForLink(String email) throws Exception {
        Activity step = emailStep();
        ((TextView) step.findViewById(R.id.emailInput)).setText(email);
        step.findViewById(R.id.onboarding_positive_button).performClick();
        until(() -> step.findViewById(R.id.email).isShown());
        // The second tap asks the server to send the link, and until waits for the server's member
        // store to hold it.
        step.findViewById(R.id.onboarding_positive_button).performClick();
        until(() -> server.showclix().magicLink(email) != null);
        return server.showclix().magicLink(email);
    }

    private Activity emailStep() {
        main.findViewById(R.id.menubar_right_button).performClick();
        frames(main);
        ((View) find(main.findViewById(R.id.right_menu), "Sign in with your e-mail").getParent()).performClick();
        // The sign-in header starts an activity that Robolectric only records, so it is built here
        // by hand from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity step = Robolectric.buildActivity(GOOneFragmentActivity.class, started).setup().visible().get();
        frames(step);
        return step;
    }

    /** Opens [link] as its e-mail would: the running main screen gets it. */
    private void open(String link) throws Exception {
        // The state is noted first so that until can stop on either outcome: the connection
        // flipping or a dialog appearing.
        boolean wasConnected = FavoritesManager.getInstance(context).isConnected();
        ShadowDialog.reset();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        until(() -> FavoritesManager.getInstance(context).isConnected() != wasConnected || ShadowDialog.getLatestDialog() != null);
    }

    private String header() {
        return texts(main.findViewById(R.id.top_bar_layout), new java.util.ArrayList<>()).get(0);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets the app's background calls to the local server answer, until [done]. */
    private void until(BooleanSupplier done) throws Exception {
        // Up to 100 rounds of a 20 ms sleep plus a looper idle, about two seconds, so server
        // replies posted to the main looper get to run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Frames after the loop let the UI reflect the result. The final assert makes a timeout
        // fail the test.
        frames(main);
        assertTrue(done.getAsBoolean());
    }
}
