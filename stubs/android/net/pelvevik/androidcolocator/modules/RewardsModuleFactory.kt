// Stand-in for the PT platform SDK's rewards module factory (not served here).
package net.pelvevik.androidcolocator.modules

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

class RewardsModuleFactory(val fetcher: IJsonConfigFetcher?) : MSModuleFactory
