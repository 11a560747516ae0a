/*
 * Shows media in a PTMediaView, preloads it, or builds an image request; createRequest's
 * placeholder, error and transform default to null.
 */
package com.telrenia.module.ptcore.media

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia

interface MediaLoader {

    fun load(media: PTMedia, mediaView: PTMediaView)
    suspend fun preload(media: PTMedia)
    fun createRequest(
        image: PTImage,
        target: MediaTarget,
        placeholder: PTImage.Local? = null,
        error: PTImage.Local? = null,
        transform: ImageTransform? = null
    ): RequestFactory
}
