/*
 * Sets up the venues section of the discover screen: it tags the section as Venues, hands loading
 * to a VenuesSectionLoader that calls back into this fragment, and reads its wide-image flags from
 * AppConfig under venue-specific keys.
 */
package com.allevan.android.goevent.modules.base.discover

import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.provider.BaseProvider

class DiscoverVenuesFragment : DiscoverSectionFragment(), BaseProvider.ProviderListener {

    override val sectionType: DiscoverSectionFragment.SectionType
        get() = DiscoverSectionFragment.SectionType.Venues

    /**
     * The activity!! assertion throws if the fragment is detached, so the provider can only be
     * created while the fragment is attached.
     */
    override fun createProvider(): DiscoverProvider = VenuesSectionLoader(activity!!, this)

    override val useWideImages: Boolean
        get() = AppConfig.getInstance(requireContext()).getBoolean("discover_use_wide_images_venue")

    override val useWideHeadlinerImages: Boolean
        get() = AppConfig.getInstance(requireContext()).getBoolean("discover_use_wide_headliner_images_venue")

    override fun getHeaderLinkKey(): String = "discover_header_venues_link"

    override fun getHeaderVisibleKey(): String = "discover_header_venues_visible"
}
