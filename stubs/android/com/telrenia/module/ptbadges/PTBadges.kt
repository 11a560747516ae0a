// Stand-in for the PT platform SDK's badges module (not served here).
package com.telrenia.module.ptbadges

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.base.PtModuleFragment
import net.pelvevik.androidcolocator.preload.PreloadBase

class PTBadgesFactory : net.pelvevik.androidcolocator.modules.MSModuleFactory

/** Fetches (and so caches) the badges template. */
class PTBadgesPreload(val token: String, val template: IJsonConfigFetcher? = null) : PreloadBase() {
    override suspend fun run() {
        template?.fetchConfig()
    }
}

fun PTCore.badgeFragment(token: String, template: IJsonConfigFetcher?): PtBaseFragment = PtModuleFragment.of("badges")
