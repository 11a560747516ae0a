// Stand-in for the PT platform SDK's fan-cam module (not served here): its style loader and the
// helper holding its backend service.
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import net.pelvevik.androidcolocator.preload.TemplateLoader
import retrofit2.Retrofit

class FanCamStyleLoader(fetcher: IJsonConfigFetcher?) : TemplateLoader<PTFanCamStyle>(fetcher, PTFanCamStyle::class.java)

class FanCamHelper(val api: Retrofit)

/** The fan-cam backend service. */
class PTFanCamApi(retrofit: Retrofit) {
    val service: PTFanCamAPI = retrofit.create(PTFanCamAPI::class.java)
}

/** Shows a photo's image in an image view. */
class PhotoImageBinder(private val context: android.content.Context) {
    fun bind(image: com.telrenia.module.ptcore.models.PTImage, view: android.widget.ImageView) {
        com.telrenia.module.ptcore.PTCore.getInstance().mediaLoader!!
            .createRequest(image, com.telrenia.module.ptcore.media.MediaTarget.ImageViewTarget(view)).asDrawable()
    }
}
