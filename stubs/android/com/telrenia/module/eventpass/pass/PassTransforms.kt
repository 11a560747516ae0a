// Stand-in for the PT platform SDK's event pass module (not served here): how pass images fit.
package com.telrenia.module.eventpass.pass

import com.telrenia.module.ptcore.media.ImageTransform

object PassTransforms {
    fun backgroundTransform() = ImageTransform.CENTER_CROP
    fun frameTransform() = ImageTransform.FIT_CENTER
}

/** The event pass module, as PTCore is set up with it. */
class PTGOEventPass(val fetcher: com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher?) : net.pelvevik.androidcolocator.modules.MSModuleFactory
