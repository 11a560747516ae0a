package net.pelvevik.androidcolocator.ptwebview

import androidx.lifecycle.ViewModel
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.EventClient

/** What a PT web view reaches: the PT event client of the running core. */
class PTWebViewModel : ViewModel() {
    /**
     * Read on every call, not cached, so it follows the core's config at that moment.
     */
    fun getEventClient(): EventClient = PTCore.getInstance().getConfig().getEventClient()
}
