/*
 * Walks OnboardingActivity through its steps by tapping the positive and negative buttons and
 * reading the step title after each tap. Preconditions such as granted location, accepted privacy,
 * a stored refresh token, an installed package or CONFIG rows are set on the application before
 * the screen is built, to check which steps are skipped and which dialogs appear. Permission
 * answers are fed back by hand through onRequestPermissionsResult, since Robolectric only records
 * requests. The last test reads which consent vendors the LiveNationOnboardingFragment step turns
 * on, with or without a local server for the consent records.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.allevan.android.goevent.goframework.authentication.provider.magiclink.EmailFragment;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.ConsentVendor;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.modules.store.StoreManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import net.pelvevik.androidcolocator.bindings.BackgroundLocationPermission;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.database.GOSQLiteProvider;
import net.pelvevik.androidcolocator.onboarding.LiveNationOnboardingFragment;
import net.pelvevik.androidcolocator.optins.OptInsRepository;
import net.pelvevik.androidcolocator.privacy.PrivacyHelper;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/** The onboarding on first start: its steps, the opt-ins it keeps, and the LiveNation consent. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTest {

    @Test
    public void firstStartGoesThroughTheStepsOnceAndBackToTheMainScreen() {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // On a first start the main screen launches onboarding; Robolectric only records the
        // intent, so the onboarding screen is built from it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started).setup().get();

        assertEquals("Notifications", title(onboarding));
        tap(onboarding, R.id.onboarding_positive_button);
        assertEquals("Location", title(onboarding));
        tap(onboarding, R.id.onboarding_negative_button);
        assertEquals("Your privacy", title(onboarding));
        // The privacy step's positive button starts disabled.
        assertFalse(onboarding.findViewById(R.id.onboarding_positive_button).isEnabled());
        // Moves the main looper clock 5 s ahead so delayed work runs before the positive button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(onboarding, R.id.onboarding_positive_button);
        assertEquals("Sign in", title(onboarding));
        tap(onboarding, R.id.onboarding_negative_button);
        assertEquals("Play Vancouver Pride on Spotify", title(onboarding));
        // the sign-in step's e-mail form went with it
        assertTrue(onboarding.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof EmailFragment));
        tap(onboarding, R.id.onboarding_negative_button);

        assertTrue(onboarding.isFinishing());
        MainMobileActivity again = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // A second main screen launches nothing, so the onboarding is not shown twice.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void stepsWhosePurposeIsMetAreLeftOut() {
        // Location granted, privacy accepted and a stored refresh token leave the location,
        // privacy and Spotify steps with nothing to do.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrivacyHelper.accept(RuntimeEnvironment.getApplication());
        // what an earlier Spotify sign-in leaves on the device
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication()).putString(PrefKeys.spotifyRefreshTokenKey(), "refresh-1");
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();

        // From the first step one positive tap lands straight on sign-in, and declining it ends
        // the onboarding.
        tap(onboarding, R.id.onboarding_positive_button);
        assertEquals("Sign in", title(onboarding));
        tap(onboarding, R.id.onboarding_negative_button);
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void theSignInStepKeepsOneWorkingFormWhenTheScreenIsRecreated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrivacyHelper.accept(RuntimeEnvironment.getApplication());
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication()).putString(PrefKeys.spotifyRefreshTokenKey(), "refresh-1");
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        tap(controller.get(), R.id.onboarding_positive_button);

        OnboardingActivity onboarding = controller.recreate().get();
        // Recreation may queue fragment work, which is drained before the title and children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sign in", title(onboarding));
        // Exactly one child in the container shows the form was not added a second time by the
        // restored state.
        assertEquals(1, ((ViewGroup) onboarding.findViewById(R.id.fragment_container)).getChildCount());
        tap(onboarding, R.id.onboarding_negative_button);
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void duringALocationCampaignSharingAsksToAllowLocationAllTheTime() {
        // Start and end are both today's date in yyyy-MM-dd, so the campaign covers the moment the
        // test runs.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        GOSQLiteProvider.getInstance(RuntimeEnvironment.getApplication()).getDatabase().execSQL("INSERT INTO CONFIG (key, value) VALUES "
                + "('pelvevik_date_start', ?), ('pelvevik_date_end', ?)", new Object[]{today, today});
        PrivacyHelper.accept(RuntimeEnvironment.getApplication());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        tap(onboarding, R.id.onboarding_positive_button);
        assertEquals("Location", title(onboarding));
        // Sharing location during the campaign shows a dialog pointing to settings instead of
        // finishing the step.
        tap(onboarding, R.id.onboarding_positive_button);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("To share your location at the festival, allow location all the time in the app's settings.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void locationAnswerReachesTheCallbackOfItsOutcome() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        tap(onboarding, R.id.onboarding_positive_button);
        // The second positive tap, on the location step, is what issues the permission request
        // answered next.
        tap(onboarding, R.id.onboarding_positive_button);
        answerLocation(onboarding, PackageManager.PERMISSION_GRANTED);
        assertEquals("Your privacy", title(onboarding));

        // a grant, then a refusal by a user who chose "never ask again" earlier; a screen asks once
        List<String> heard = new ArrayList<>();
        for (boolean neverAskAgain : new boolean[]{false, true}) {
            OnboardingActivity asking = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
            new BackgroundLocationPermission(asking, () -> heard("denied", heard), () -> heard("dismissed", heard),
                    () -> heard("granted", heard), false, neverAskAgain).requestLocationPermissions(false);
            answerLocation(asking, neverAskAgain ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
        }
        // The grant reaches the granted callback, and the refusal after never-ask-again reaches
        // denied, not dismissed.
        assertEquals(Arrays.asList("granted", "denied"), heard);
    }

    private static Unit heard(String outcome, List<String> heard) {
        // Outcomes are appended in call order, so the list shows which callback fired for each
        // request.
        heard.add(outcome);
        return Unit.INSTANCE;
    }

    private static void answerLocation(OnboardingActivity onboarding, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(onboarding).getLastRequestedPermission();
        // Answers with the request's own code and permissions so the screen matches the result to
        // its pending request.
        onboarding.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutASpotifySessionTheStepsEndWithConnectingTheSpotifyApp() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrivacyHelper.accept(context);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        tap(onboarding, R.id.onboarding_positive_button);
        // Without a refresh token the flow goes from sign-in to the Spotify step rather than
        // finishing.
        tap(onboarding, R.id.onboarding_negative_button);
        assertEquals("Play Vancouver Pride on Spotify", title(onboarding));

        tap(onboarding, R.id.onboarding_positive_button);
        // With no Spotify app installed, the positive button leaves the screen open.
        assertFalse(onboarding.isFinishing());
        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        // Installing a package with that name lets the next tap finish the onboarding.
        shadowOf(context.getPackageManager()).installPackage(spotify);
        tap(onboarding, R.id.onboarding_positive_button);
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void chosenOptInsAreKeptAndShownAgain() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The switch starts checked by default.
        assertTrue(optIn(onboarding, "Parade updates").isChecked());
        optIn(onboarding, "Lineup changes").setChecked(false);
        // Tapping positive saves the switch states before the step moves on.
        tap(onboarding, R.id.onboarding_positive_button);

        Context context = RuntimeEnvironment.getApplication();
        // The repository's entry at index 2 holds the switched-off choice, and the store then
        // holds only id 1.
        assertFalse(new OptInsRepository(context).loadOptIns().get(2).isOptedIn());
        assertEquals(Collections.singleton(1), StoreManager.from(context).getStore().getState().getOptIns());
        OnboardingActivity next = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertTrue(optIn(next, "Parade updates").isChecked());
        // A new onboarding screen shows the kept states rather than the defaults.
        assertFalse(optIn(next, "Lineup changes").isChecked());
    }

    @Test
    public void liveNationAcceptanceGivesSegmentConsentOrAllVendorsByItsToggle() throws Exception {
        LocalServer server = null;
        try {
            server = LocalServer.start(LocalServer.PORT);
        } catch (BindException busy) {
            // another test run's local server takes the consent records
        }
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The first acceptance turns on only the SEGMENT vendor.
            assertEquals(EnumSet.of(ConsentVendor.SEGMENT), acceptLiveNation());

            GOSQLiteProvider.getInstance(context).getDatabase()
                    .execSQL("INSERT INTO TEXTS (foreign_id, value) VALUES (501740, 'true')");
            // A TEXTS row with foreign_id 501740 set to 'true' alone does not change the outcome.
            assertEquals(EnumSet.of(ConsentVendor.SEGMENT), acceptLiveNation());
            new EncryptedSharedPreferences("goevent", context).edit().clear().commit();
            // With that row present and the encrypted preferences cleared, acceptance turns on
            // every vendor.
            assertEquals(EnumSet.allOf(ConsentVendor.class), acceptLiveNation());
        } finally {
            // Stops only a server this test started, never another run's.
            if (server != null) {
                server.stop();
            }
        }
    }

    private static Set<ConsentVendor> acceptLiveNation() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.getSupportFragmentManager().beginTransaction()
                .replace(R.id.onboarding_step, new LiveNationOnboardingFragment()).commitNow();
        assertEquals("Live Nation fans", title(onboarding));
        tap(onboarding, R.id.onboarding_positive_button);
        // Each call builds a fresh onboarding screen, while the vendors are read from the provider
        // reached through it.
        return ConsentProvider.FACTORY.from(onboarding).getActiveVendors();
    }

    private static String title(OnboardingActivity onboarding) {
        return ((TextView) onboarding.findViewById(R.id.onboarding_title)).getText().toString();
    }

    private static void tap(OnboardingActivity onboarding, int id) {
        onboarding.findViewById(id).performClick();
        // The step change after a click is drained from the main looper before the caller reads
        // the title.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SwitchCompat optIn(OnboardingActivity onboarding, String label) {
        ViewGroup body = onboarding.findViewById(R.id.onboarding_body_container);
        // Only direct children of the body container are searched, so a switch nested deeper is
        // not found.
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            // contentEquals compares the label with the switch's CharSequence text by characters.
            if (child instanceof SwitchCompat && label.contentEquals(((SwitchCompat) child).getText())) {
                return (SwitchCompat) child;
            }
        }
        // Fails the test with the missing label instead of returning null.
        throw new AssertionError("no switch " + label);
    }
}
