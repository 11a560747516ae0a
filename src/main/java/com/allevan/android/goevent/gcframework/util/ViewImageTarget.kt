package com.allevan.android.goevent.gcframework.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import net.pelvevik.androidcolocator.target.ImageTarget

/** Takes a loaded image into the image view it is given (see GOImageManager.loadGlideImage). */
class ViewImageTarget(private val context: Context) : ImageTarget<Bitmap>() {

    var view: ImageView? = null

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view?.setImageDrawable(BitmapDrawable(context.resources, resource))
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        view?.setImageDrawable(placeholder)
    }
}
