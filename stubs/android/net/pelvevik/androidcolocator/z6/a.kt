// Stand-in for the PT platform SDK's code finder module factory (not served here; shrunk name kept).
package net.pelvevik.androidcolocator.z6

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

class a(val fetcher: IJsonConfigFetcher?) : net.pelvevik.androidcolocator.j7.a
