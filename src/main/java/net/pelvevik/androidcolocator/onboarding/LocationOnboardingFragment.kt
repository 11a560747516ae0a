/*
 * Onboarding page that asks for location permission. A permission controller is built in
 * onCreateView from the hosting activity and given three actions: dismiss the dialog, and advance
 * the step in two cases. A positive click either hands an external callback to a fine-location
 * request or lets the controller pick the request itself. When the controller records that system
 * settings were opened, the next setup pass advances the step and clears that record. The page is
 * marked as granted when fine location is granted or a stored never-ask-again flag is set.
 */
package net.pelvevik.androidcolocator.onboarding

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.bindings.BackgroundLocationPermission
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.PermissionHelper
import net.pelvevik.androidcolocator.config.LocationOnboardingConfig
import net.pelvevik.androidcolocator.databinding.OnboardingPageBinding
import net.pelvevik.androidcolocator.metrics.ViewMetric.Onboarding.OnboardingStep
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * The callback is optional. When it is given, a positive click closes the dialog and routes the
 * result through it rather than through the controller's own flow.
 */
open class LocationOnboardingFragment(private val callback: PermissionHelper.PermissionCallback? = null): BaseOnboardingFragment() {
    private var locationController: BackgroundLocationPermission? = null

    companion object {
        private val TAG = LocationOnboardingFragment::class.java.simpleName
        fun getTag() = TAG
    }

    private var step = OnboardingStep.LOCATION

    override val onboardingType: OnboardingStep
        get() = step

    override fun onStartSetup() {
        super.onStartSetup()
        // The flag is cleared after advancing so that a later setup pass does not advance a second
        // time.
        if (locationController?.settingsOpened == true) {
            proceedToNextStep()
            locationController?.settingsOpened = false
        }
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        // If no activity was present at view creation, the controller does not exist, and the
        // click does nothing beyond the base call.
        locationController?.let { locationPermissionController ->
            if (callback != null) {
                if (isShownAsDialog) {
                    dismiss()
                }
                locationPermissionController.requestFineLocation(callback)
            } else {
                // Without a callback, active location tracking selects the version-specific
                // request. Otherwise the general permission request runs.
                if (locationPermissionController.isLocationTrackingActive()){
                    locationPermissionController.requestLocationForVersion()
                }else{
                    locationPermissionController.requestLocationPermissions()
                }
            }
        }
    }

    /**
     * Only an activity is used to check the grant. Any other context reports the step as not
     * skippable.
     */
    override fun canSkip(context: Context): Boolean =
        when (context) {
            is FragmentActivity -> {
                PermissionHelper.with(context)
                    .isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            else -> {
                false
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            // A grant and a dismissed request advance the step. A refusal that opens the settings
            // only dismisses the dialog; the step advances on return from the settings.
            locationController = BackgroundLocationPermission(
                it,
                { if (isShownAsDialog) dismiss() },
                { proceedToNextStep() },
                { proceedToNextStep() }
            )
        }

        val binding = DataBindingUtil.inflate<OnboardingPageBinding>( inflater,
            R.layout.onboarding_page, container, false )

        // A stored never-ask-again flag of true gives true without checking the grant. Otherwise
        // the fine-location grant decides, and a missing activity gives false.
        val permissionGranted =
            if (context?.let {
                    EncryptedSharedPreferences("goevent", it)
                        .getBoolean(PrefKeys.locationNeverAskAgainKey(), false)
                } == true
            ){
                true
            }else{
                activity?.let { PermissionHelper.with(it) }
                    ?.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) == true
            }

        context?.let {
            onboardingConfig = LocationOnboardingConfig(it, permissionGranted)

            binding.config = onboardingConfig

            bindButtons(binding.onboardingPositiveButton,binding.onboardingNegativeButton)

            bindLinkButton(
                binding.onboardingInfoButton,
                binding.onboardingInfoTextview
            )

            populateTextBlocks(binding.onboardingBodyContainer)

            applyDialogLayout(binding.onboardingConstraintlayout, binding.onboardingScrollview)
        }

        return binding.root
    }

}
