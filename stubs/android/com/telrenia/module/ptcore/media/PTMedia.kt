// Stand-in for the PT platform SDK (not served here): the media types its MediaLoader interface
// names (request factory, transforms, the media view and its Glide targets).
package com.telrenia.module.ptcore.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import android.graphics.Bitmap

enum class ImageTransform { CIRCULAR, FIT_CENTER, CENTER_CROP, CENTER_INSIDE }

/** Starts one request for the image, as a drawable, a file or a bitmap. */
interface RequestFactory {
    fun asDrawable(): PendingRequest<Drawable>
    fun asFile(): PendingRequest<File>
    fun asBitmap(): PendingRequest<Bitmap>
}

/** A view showing an image or playing a video. */
class PTMediaView(context: Context) : FrameLayout(context) {
    val imgView = ImageView(context).also { addView(it) }
    private val videoView = VideoView(context).also { it.visibility = GONE; addView(it) }

    fun showImage(drawable: Drawable) {
        imgView.setImageDrawable(drawable)
    }

    fun showVideo(uri: Uri) {
        videoView.visibility = VISIBLE
        videoView.setVideoURI(uri)
        videoView.start()
    }
}

/** Shows a loaded drawable in a media view. */
class MediaViewRequestTarget<T>(private val view: PTMediaView) : CustomTarget<T>() {
    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        (resource as? Drawable)?.let { view.showImage(it) }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}

/** Loads at the size of a view once it is laid out. */
class ViewLayoutTarget<T>(view: View) : CustomViewTarget<View, T>(view) {
    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        (resource as? Drawable)?.let { (view as? ImageView)?.setImageDrawable(it) }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}
    override fun onResourceCleared(placeholder: Drawable?) {}
}
