// Stand-in for the PT platform SDK's rewards module factory (not served here; shrunk name kept).
package net.pelvevik.androidcolocator.r7

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

class b(val fetcher: IJsonConfigFetcher?) : net.pelvevik.androidcolocator.j7.a
