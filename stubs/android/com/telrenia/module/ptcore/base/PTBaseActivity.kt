// Stand-in for the PT platform SDK (not served here): the base of its activities and view models.
package com.telrenia.module.ptcore.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.media.MediaLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.preload.TemplateLoader

abstract class PTBaseActivity : AppCompatActivity() {
    /** Runs [work] off the main thread, then hands its result to [then] on it. */
    fun <T> onUI(work: suspend () -> T, then: (T) -> Unit) {
        lifecycleScope.launch { then(withContext(Dispatchers.IO) { work() }) }
    }

    fun onUI(work: suspend () -> Unit) = onUI(work) { }

    fun loader(): MediaLoader = PTCore.getInstance().mediaLoader!!
}

/** A screen's view model that reads the screen's style template. */
abstract class TemplateViewModel<T> : ViewModel() {
    private var context: Context? = null
    private var fetcher: IJsonConfigFetcher? = null

    /** The PT backend's service builder. */
    protected val api get() = PTCore.getInstance().api

    fun setTemplate(context: Context, fetcher: IJsonConfigFetcher?) {
        this.context = context.applicationContext
        this.fetcher = fetcher
    }

    abstract fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher?): TemplateLoader<T>

    /** The template; throws when there is none to read. */
    suspend fun getStyleTemplate(): T = requireNotNull(makeTemplateLoader(context!!, fetcher).load())
}
