package com.telrenia.module.fancammodule.support

import android.content.Context
import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.telrenia.module.ptcore.media.MediaLoader
import com.telrenia.module.ptcore.media.ImageTransform
import com.telrenia.module.ptcore.media.RequestFactory
import com.telrenia.module.ptcore.media.MediaTarget
import com.telrenia.module.ptcore.media.MediaTarget.DimenTarget
import com.telrenia.module.ptcore.media.MediaTarget.ImageViewTarget
import com.telrenia.module.ptcore.media.MediaTarget.MediaViewTarget
import com.telrenia.module.ptcore.media.MediaTarget.OriginalSize
import com.telrenia.module.ptcore.media.MediaTarget.SizeTarget
import com.telrenia.module.ptcore.media.MediaTarget.ViewTarget
import com.telrenia.module.ptcore.media.MediaViewRequestTarget
import com.telrenia.module.ptcore.media.ViewLayoutTarget
import com.telrenia.module.ptcore.media.PTMediaView
import com.telrenia.module.ptcore.media.PendingRequest
import com.telrenia.module.ptcore.media.VideoLoader
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import net.pelvevik.androidcolocator.bindings.BuildEnvironment

class PTCustomHybridMediaLoader(private val context: Context) : MediaLoader {

    private val loader = VideoLoader(context)

    // Builds a sized drawable request; the request is not started here.
    private fun applySize(ptImage: PTImage, target: MediaTarget) {
        val builder = Glide.with(context).asDrawable()
        val value = when (ptImage) {
            is PTImage.Local -> ptImage.res
            is PTImage.FromUrl -> BuildEnvironment.url(ptImage.url)
            is PTImage.FromUri -> ptImage.uri
            is PTImage.Color -> ColorDrawable(ptImage.color)
        }
        builder.load(value)

        val (height, width) = when (target) {
            is ImageViewTarget -> {
                target.imageView.width to target.imageView.height
            }

            is ViewTarget -> {
                target.view.width to target.view.height
            }

            is SizeTarget -> {
                target.height to target.width
            }

            is DimenTarget -> {
                dimenToPixels(target.height) to dimenToPixels(target.width)
            }

            OriginalSize -> {
                // SIZE_ORIGINAL makes Glide decode at the source's own dimensions.
                Target.SIZE_ORIGINAL to Target.SIZE_ORIGINAL
            }

            is MediaViewTarget -> {
                target.mediaView!!.width to target.mediaView!!.height
            }
        }
        builder.override(height, width)
    }

    private fun dimenToPixels(dimen: Int) = context.resources.getDimensionPixelSize(dimen)

    private fun <T : Any> buildRequest(
        builder: RequestBuilder<T>,
        ptImage: PTImage,
        target: MediaTarget,
        placeHolder: PTImage.Local?,
        error: PTImage.Local?,
        scale: ImageTransform?
    ): PendingRequest<T> {
        // Picks the model for each PTImage kind. A Color is wrapped in a ColorDrawable so it goes
        // through the same drawable pipeline as real images.
        when (ptImage) {
            is PTImage.Local -> builder.load(ptImage.res)
            is PTImage.FromUrl -> builder.load(BuildEnvironment.url(ptImage.url))
            is PTImage.FromUri -> builder.load(ptImage.uri)
            is PTImage.Color -> builder.load(ColorDrawable(ptImage.color))
        }
        // A null scale leaves Glide's default transformation in place.
        if (scale != null) {
            when (scale) {
                ImageTransform.CIRCULAR -> builder.apply(RequestOptions.circleCropTransform())
                ImageTransform.FIT_CENTER -> builder.apply(RequestOptions.fitCenterTransform())
                ImageTransform.CENTER_CROP -> builder.apply(RequestOptions.centerCropTransform())
                ImageTransform.CENTER_INSIDE -> builder.apply(RequestOptions.centerInsideTransform())
            }
        }
        if (placeHolder != null) {
            // Placeholder and error images accept only local resources, given by their res ids.
            builder.placeholder(placeHolder.res)
        }
        if (error != null) {
            builder.error(error.res)
        }
        // This listener is the result returned for view targets. For size targets it is created
        // but never attached.
        val listenerRequest = GlideListenerRequest<T>()
        // View targets report through the listener; size targets are submitted as futures.
        val futureTarget = when (target) {
            is ImageViewTarget -> {
                builder.listener(listenerRequest)
                    .into(target.imageView)
                null
            }

            is MediaViewTarget -> {
                builder.listener(listenerRequest)
                    .into(MediaViewRequestTarget(target.mediaView!!))
                null
            }

            is ViewTarget -> {
                builder.listener(listenerRequest)
                ViewLayoutTarget<T>(target.view).apply {
                    builder.into(this)
                }.waitForLayout()
                null
            }

            is SizeTarget -> {
                // submit starts the load without a view and returns a FutureTarget, which is
                // wrapped below.
                builder.submit(target.height, target.width)
            }

            is DimenTarget -> {
                builder.submit(
                    dimenToPixels(target.height),
                    dimenToPixels(target.width)
                )
            }

            OriginalSize -> {
                // With no size given, submit loads at the original size.
                builder.submit()
            }
        }

        // Size targets return the future-backed request. View targets return the listener request,
        // which is fed by Glide's callbacks.
        return futureTarget?.let { GlideViewTargetRequest(it) } ?: listenerRequest
    }

    override fun load(media: PTMedia, view: PTMediaView) {
    }

    override suspend fun preload(media: PTMedia) {
        // Preloads the video through VideoLoader and the image through applySize. A media item
        // with neither does nothing.
        media.video?.let {
            loader.load(it)
        }
        media.image?.let {
            applySize(it, MediaTarget.OriginalSize)
        }
    }

    override fun createRequest(
        image: PTImage,
        target: MediaTarget,
        placeHolder: PTImage.Local?,
        error: PTImage.Local?,
        scale: ImageTransform?
    ): RequestFactory {
        // Glide.with(context) ties the requests to that context. The manager is shared by all
        // three factory methods.
        val requestManager = Glide.with(context)
        return object  : RequestFactory {
            // Each call builds and starts a new request. Calling it twice loads twice.
            override fun asDrawable() = buildRequest(
                requestManager.asDrawable(),
                image, target, placeHolder, error, scale
            )

            override fun asFile() = buildRequest(
                requestManager.asFile(),
                image, target, placeHolder, error, scale
            )

            override fun asBitmap() = buildRequest(
                requestManager.asBitmap(),
                image, target, placeHolder, error, scale
            )
        }
    }
}
