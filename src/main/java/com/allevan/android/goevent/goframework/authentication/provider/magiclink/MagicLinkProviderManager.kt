/*
 * Picks the magic-link provider from a fixed setting; getProvider maps that setting to a provider
 * instance.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.Context

object MagicLinkProviderManager {

    enum class Providers {
        Showclix
    }

    // Configure this to the relevant provider
    private val magicLinkProviderConfig = Providers.Showclix

    /**
     * The when covers every Providers entry, so adding an entry requires adding a branch here.
     */
    fun getProvider(context: Context): MagicLinkProvider = when(magicLinkProviderConfig) {
        Providers.Showclix -> ShowClixMagicLinkProvider.from(context)
    }

}
