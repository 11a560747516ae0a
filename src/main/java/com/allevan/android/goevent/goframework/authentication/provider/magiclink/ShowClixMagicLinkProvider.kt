/*
 * Supplies one MagicLinkService, built once per instance from a key looked up through KeyProvider.
 * The private constructor means instances come only from the companion's from(context), which runs
 * the given factory lambda.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.Context
import com.allevan.android.goevent.goframework.showclix.api.MagicLinkService
import net.pelvevik.androidcolocator.bindings.SingletonHolder
import net.pelvevik.androidcolocator.bindings.KeyProvider

class ShowClixMagicLinkProvider private constructor(context: Context) : MagicLinkProvider {
    /**
     * If the lookup returns null, an empty string is passed instead.
     */
    private val magicLinkService : MagicLinkService = MagicLinkService(KeyProvider.instance.get(context, "Ty2MZKvF2WmvkBbsyJAKfHharuhpTAAw2zTQ7dxegreVkxFHkF5gkcmb7rcZFHdDZ3ZS8YHAtbE8amRbNMLJgM5M") ?: "")

    override fun getService(): MagicLinkService = magicLinkService

    companion object : SingletonHolder<ShowClixMagicLinkProvider, Context>( { ShowClixMagicLinkProvider(it) } )
}
