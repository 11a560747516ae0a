/*
 * Starts and stops CoLocator location tracking based on consent, configuration and a user
 * preference. shouldTrack requires an app key, an active consent vendor, an active campaign window
 * and an unset disable flag. updateTracking then either goes through the location permission
 * request to startLocationTracking, or stops tracking. startLocationTracking sets up the
 * notification channel and service notification, starts CoLocator, and marks tracking active; once
 * active, later calls can only stop it. flush re-checks with a null activity, so it can stop
 * tracking but never start it.
 */
package com.allevan.android.goevent.goframework.manager;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.ConsentVendor;

import java.util.Date;

import net.pelvevik.androidcolocator.CoLocator;
import net.pelvevik.androidcolocator.dates.DateParser;
import net.pelvevik.androidcolocator.bindings.PermissionHelper;
import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.festival.FestivalState;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;

public class LocationTrackingManager implements Flushable {
    public static final String TAG = "f";

    private static LocationTrackingManager instance;

    private final ConsentProvider consentProvider;

    /**
     * locationActive records whether this manager started CoLocator; permissionGranted gates every
     * start attempt.
     */
    private boolean locationActive = false;
    private boolean permissionGranted = false;

    private Context appContext;
    private PermissionHelper.PermissionCallback permissionCallback;

    private LocationTrackingManager(Context context) {
        appContext = context.getApplicationContext();
        consentProvider = ConsentProvider.FACTORY.from(appContext);
    }

    private void requestLocationPermission(final FragmentActivity activity) {
        SharedPreferences sharedPreferences =
            new EncryptedSharedPreferences("goevent", appContext);
        // Nothing happens before onboarding is finished, so permissionGranted stays false and no
        // start is possible until then.
        boolean onboardingFinished = sharedPreferences.getBoolean(PrefKeys.onboardingFinishedKey(), false);

        if (onboardingFinished && !PermissionHelper.with(activity).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Only a grant goes on to start tracking; a refusal or a request for more explanation
            // does not.
            permissionCallback = new PermissionHelper.PermissionCallback(PermissionHelper.PermissionGroup.LOCATION) {
                @Override
                public void moreExplanationsNeeded(String permission, int requestCode) {
                    permissionGranted = true;
                }

                @Override
                public void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
                    permissionGranted = true;
                    startLocationTracking(activity);
                }

                @Override
                public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
                    permissionGranted = true;
                }
            };

            PermissionHelper.with(activity).requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback, true);
        } else if (onboardingFinished) {
            // Granted on an earlier start: tracking starts without asking again.
            permissionGranted = true;
            startLocationTracking(activity);
        }
    }

    private void startLocationTracking(final FragmentActivity activity) {
        // Stays false until requestLocationPermission has let a start through.
        if (!permissionGranted) {
            return;
        }

        // When already running, conditions are only rechecked to stop tracking; this path never
        // restarts it.
        if (locationActive) {
            if (!shouldTrack()) {
                stopTracking();
            }
            return;
        }

        // An activity is needed because CoLocator.start takes its Application.
        if (!shouldTrack() || activity == null)
            return;

        TextManager textMgr = TextManager.getInstance(appContext);
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = CoLocator.getChannelId(appContext);

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = textMgr.getString(800200);
            String description = textMgr.getString(800201);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Uses the same channel id the channel was just created under, and is set before
        // CoLocator.start.
        CoLocator.setServiceNotificationInfo((Application) appContext.getApplicationContext(),
                textMgr.getString(800200),
                ImageResolver.forContext(appContext).resolve("ic_stat_bar"),
                channelId);

        AppConfig appConfig = AppConfig.getInstance(appContext);
        String appKey = appConfig.getString("pelvevik_appkey");
        CoLocator.start(activity.getApplication(), appKey);
        // Marking active makes later calls take the recheck-only path above instead of starting
        // again.
        locationActive = true;

        // An empty string is stored as the alias when no user id has been saved.
        String gcUserId = new EncryptedSharedPreferences("goevent", appContext)
                .getString(PrefKeys.gcUserIdKey(), "");

        CoLocator.instance().addAlias("gc_user_id", gcUserId);
    }

    public static LocationTrackingManager getInstance(Context context) {
        if (instance == null)
            instance = new LocationTrackingManager(context);
        return instance;
    }

    private boolean hasAppKey() {
        AppConfig appConfig = AppConfig.getInstance(appContext);
        return !TextUtils.isEmpty(appConfig.getString("pelvevik_appkey"));
    }

    private boolean isCampaignActive() {
        AppConfig appConfig = AppConfig.getInstance(appContext);
        Date startDate = DateParser.parseDate(appConfig.getString("pelvevik_date_start"));
        Date endDate = DateParser.parseDate(appConfig.getString("pelvevik_date_end"));

        // The campaign window comes from the configured start and end dates; only an Unknown
        // result falls back to the other getCampaignState overload.
        FestivalState.TrackingMode mode = appConfig.getCampaignState(startDate, endDate, 0, 0);
        if (mode == FestivalState.TrackingMode.Unknown) {
            return appConfig.getCampaignState(-1, 0) == FestivalState.TrackingMode.During;
        } else {
            return mode == FestivalState.TrackingMode.During;
        }
    }

    @Override
    public void flush(Context context) {
        startLocationTracking(null);
    }

    /**
     * Returns whether an app key is set and the user has consented for location tracking
     */
    public boolean isTrackingAllowed() {
        return hasAppKey() && consentProvider.isVendorActive(ConsentVendor.CROWD_CONNECTED);
    }

    /**
     * Called with an activity to turn tracking on or off; turning it on may show the permission
     * prompt.
     */
    public void updateTracking(final FragmentActivity activity) {
        if (shouldTrack()) {
            requestLocationPermission(activity);
        } else {
            stopTracking();
        }
    }

    public boolean shouldTrack() {
        // The disable flag is read from preferences on every call, so a change takes effect at the
        // next check.
        return isTrackingAllowed() && isCampaignActive()
                && !new EncryptedSharedPreferences("goevent", appContext)
                        .getBoolean(PrefKeys.colocatorDisableKey(), false);
    }

    public void stopTracking() {
        // locationActive is cleared even when no CoLocator instance exists, so a later start
        // attempt can run again.
        CoLocator locator = CoLocator.instance();
        if (locator != null) {
            locator.stop();
        }
        locationActive = false;
    }
}
