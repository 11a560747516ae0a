// Stand-in for the PT platform SDK's code finder module factory (not served here).
package net.pelvevik.androidcolocator.modules

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

class DnnFinderModuleFactory(val fetcher: IJsonConfigFetcher?) : MSModuleFactory
