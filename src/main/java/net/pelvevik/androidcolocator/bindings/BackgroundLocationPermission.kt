/*
 * Runs the location-permission flow for one FragmentActivity. A dialog is chosen by Android
 * version; its positive button either opens this app's system settings page (API 30 and up) or
 * requests location permissions through the permission helper. Results go to the onGranted,
 * onDenied and onDismissed callbacks. Each dialog shown writes a "request performed" flag to
 * encrypted preferences. A refusal with no rationale writes the never-ask-again flag, which later
 * instances read as the askForSettings default.
 */
package net.pelvevik.androidcolocator.bindings

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.LocationTrackingManager
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import net.pelvevik.androidcolocator.festival.FestivalState.TrackingMode

/**
 * The askForSettings default is read once at construction, so a never-ask-again flag written by
 * this same instance only takes effect for instances created afterwards.
 */
@Suppress("InlinedApi", "DEPRECATION")
class BackgroundLocationPermission @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val onDenied: () -> Unit = {},
    private val onDismissed: () -> Unit = {},
    private val onGranted: () -> Unit = {},
    private val openSettingsOnRefusal: Boolean = true,
    private val askForSettings: Boolean = EncryptedSharedPreferences("goevent", activity)
        .getBoolean(PrefKeys.locationNeverAskAgainKey(), false),
    private val permissionHelper: PermissionHelper = PermissionHelper.with(activity)
) {
    // Set to true by openAppSettings and never reset in this class, so a caller that checks it
    // must clear it itself.
    var settingsOpened : Boolean = false

    fun hasFineLocationPermission(): Boolean {
        return permissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun hasBackgroundLocationRequested(): Boolean {
        return EncryptedSharedPreferences("goevent", activity)
            .getBoolean(PrefKeys.bgLocationPerformedKey(), false)
    }

    // True when the tracking manager says tracking is needed, or when text entry 600108 parses as
    // "true" and the configured mode is During. parseBoolean ignores case and gives false for null
    // or any other value.
    fun isLocationTrackingActive() : Boolean {
        val shouldTrackService = LocationTrackingManager.getInstance(activity).shouldTrack()
        val isTrackingOn = java.lang.Boolean.parseBoolean(TextManager.getInstance(activity).getString(600108))
        return shouldTrackService || (isTrackingOn && AppConfig.getInstance(activity).trackingMode == TrackingMode.During)
    }

    // On API 29 the dialog leads to a request for fine plus background location. Below 29 the same
    // call asks only for fine location, because requestLocationPermissions adds background only
    // when the SDK is exactly Q.
    fun requestLocationForVersion() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                requestBackgroundLocation()
            }
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                requestLocationApi29()
            }
            else -> {
                // For example, on API 28 requestLocationPermissions(true) still requests just
                // ACCESS_FINE_LOCATION.
                requestLocationLegacy()
            }
        }
    }

    fun requestBackgroundLocation() {
        showPermissionDialog(108111, 139) {
            openAppSettings()
        }
    }

    private fun requestLocationLegacy() {
        showPermissionDialog(106706, 100) {
            requestLocationPermissions(true)
        }
    }

    private fun requestLocationApi29() {
        showPermissionDialog(108110, 100) {
            requestLocationPermissions(true)
        }
    }

    // The positive button runs callback. The negative button has no listener, so it only closes
    // the dialog and none of the result callbacks fire.
    private fun showPermissionDialog(
        message: Int,
        positiveText: Int,
        callback: () -> Unit
    ) {
        AlertDialog.Builder(activity)
            .setMessage(TextManager.getInstance(activity).getString(message))
            .setPositiveButton(TextManager.getInstance(activity).getString(positiveText), DialogClickListener(callback))
            .setNegativeButton(TextManager.getInstance(activity).getString(101), null)
            .show()

        // show() does not wait for a button press, so this flag is written as soon as the dialog
        // appears. After that, hasBackgroundLocationRequested returns true even if the user
        // cancelled.
        EncryptedSharedPreferences("goevent", activity).edit().putBoolean(
            PrefKeys.bgLocationPerformedKey(),
            true
        )?.apply()
    }

    fun requestLocationPermissions(onlyBackground: Boolean = false) {
        val permissions = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)

        if (onlyBackground && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        permissionHelper.requestPermissions(
            permissions.toTypedArray(),
            object : PermissionHelper.PermissionCallback(PermissionHelper.PermissionGroup.LOCATION) {
                override fun onRequestPermissionsGranted(
                    requestCode: Int,
                    permissions: Array<out String>,
                    grantedResults: IntArray
                ) {
                    onGranted()
                }

                override fun onRequestPermissionsRefused(
                    requestCode: Int,
                    permissions: Array<out String>,
                    refusedResults: IntArray
                ) {
                    // Once never-ask-again was stored, a refusal can open settings (when
                    // openSettingsOnRefusal is set) and then reports onDenied. Otherwise the flag
                    // may be stored now, and onDismissed is reported.
                    if (askForSettings) {
                        if (openSettingsOnRefusal) openAppSettings()
                        onDenied()
                    } else {
                        // no rationale after a refusal: the user asked not to be asked again
                        if (permissionHelper.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) == false)
                        {
                            EncryptedSharedPreferences("goevent", activity).edit()
                                .putBoolean(PrefKeys.locationNeverAskAgainKey(), true)
                                ?.apply()
                        }
                        onDismissed()
                    }
                }

                // Requests the same permission list again with a second callback and a false
                // trailing argument. In this round every outcome other than a grant reports
                // onDismissed, and no preference is written and settings are never opened.
                override fun moreExplanationsNeeded(permission: String, curRequestCode: Int) {
                    permissionHelper.requestPermissions(
                        permissions.toTypedArray(),
                        object :
                            PermissionHelper.PermissionCallback(PermissionHelper.PermissionGroup.LOCATION) {
                            override fun moreExplanationsNeeded(permission: String, curRequestCode: Int) {
                                onDismissed()
                            }

                            override fun onRequestPermissionsGranted(
                                requestCode: Int,
                                permissions: Array<out String>,
                                grantedResults: IntArray
                            ) {
                                // same as process as above
                                onGranted()
                            }

                            override fun onRequestPermissionsRefused(
                                requestCode: Int,
                                permissions: Array<out String>,
                                refusedResults: IntArray
                            ) {
                                onDismissed()
                            }
                        }, false
                    )
                }
            }
        )
    }

    // Requests fine location alone, handing the result to the caller's callback, with the same
    // false argument as the retry round above.
    fun requestFineLocation(callback: PermissionHelper.PermissionCallback) {
        permissionHelper.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION, callback, false)
    }

    // Targets this app's details page by its package URI. settingsOpened is set only after
    // startActivity returns, so it stays false if launching throws.
    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivity(intent)
        settingsOpened = true
    }

    // Adapts a Kotlin lambda to the dialog's click listener and ignores which button or dialog
    // fired it.
    private class DialogClickListener(
        private val callback: () -> Unit
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            callback()
        }
    }
}
