/*
 * Loads media through Glide, sending the video and image parts of a PTMedia down separate paths.
 * load hands the video to VideoLoader and builds the image request on a background coroutine, then
 * shows the result on the main thread. preload waits for the video download and only queues the
 * image into Glide's cache. createRequest returns a factory whose three output types all go
 * through buildRequest. buildRequest picks the source from the PTImage variant, applies the
 * options, then attaches the request to a view or submits it at a size.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.fancammodule.support.GlideListenerRequest
import com.telrenia.module.fancammodule.support.GlideFutureTargetRequest
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HybridMediaLoader(
    private val context: Context
) : MediaLoader {

    /**
     * Shares this loader's context and serves the video half of both load and preload.
     */
    private val videoLoader = VideoLoader(context)

    /**
     * Returns at once: the video and the image run in separate coroutines, so either may appear
     * first, and media with neither does nothing.
     */
    override fun load(media: PTMedia, mediaView: PTMediaView) {
        media.video?.let { videoLoader.loadAsync(it, mediaView) }
        media.image?.let {
            GlobalScope.launch(Dispatchers.Default) {
                // ViewTarget sends buildRequest down its view branch, so await is answered by the
                // listener-backed request, not a future.
                val drawable = createRequest(it, MediaTarget.ViewTarget(mediaView.imgView)).asDrawable().await()
                // showImage works on the view, so it is moved to the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    mediaView.showImage(drawable)
                }
            }
        }
    }

    /**
     * Suspends until the video file is downloaded; the image is submitted to Glide as a preload,
     * which fills its cache without being waited for.
     */
    override suspend fun preload(media: PTMedia) {
        media.video?.let { videoLoader.load(it) }
        media.image?.let { preloadImage(it, MediaTarget.OriginalSize) }
    }

    override fun createRequest(
        image: PTImage,
        target: MediaTarget,
        placeholder: PTImage.Local?,
        error: PTImage.Local?,
        transform: ImageTransform?
    ): RequestFactory {
        // The request manager is captured once, and every as* call starts a fresh builder from it,
        // so calling one twice starts two loads.
        val requestManager = Glide.with(context)

        return object : RequestFactory {
            override fun asDrawable(): PendingRequest<Drawable> {
                val request: RequestBuilder<Drawable> = requestManager.asDrawable()
                return buildRequest(
                    request,
                    image,
                    target,
                    placeholder,
                    error,
                    transform
                )
            }

            override fun asFile(): PendingRequest<File> {
                val request: RequestBuilder<File> = requestManager.asFile()
                return buildRequest(
                    request, image, target, placeholder, error, transform
                )
            }

            override fun asBitmap(): PendingRequest<Bitmap> {
                val request: RequestBuilder<Bitmap> = requestManager.asBitmap()
                return buildRequest(
                    request, image, target, placeholder, error, transform
                )
            }
        }
    }

    /**
     * Sizes a cache-only request from the target; if toUri gives null, nothing is queued.
     */
    private fun preloadImage(image: PTImage, target: MediaTarget) {
        val request = Glide
            .with(context)
            .asDrawable()

        val uri = image.toUri(context)

        if (uri != null) {
            // Both sizes start at SIZE_ORIGINAL, which is what OriginalSize keeps.
            var height = Target.SIZE_ORIGINAL
            var width = Target.SIZE_ORIGINAL

            when (target) {
                is MediaTarget.ViewTarget -> {
                    // These are the view's current size, which is 0 before layout.
                    height = target.view.height
                    width = target.view.width
                }
                is MediaTarget.MediaViewTarget -> {
                    height = target.mediaView.height
                    width = target.mediaView.width
                }
                is MediaTarget.DimenTarget -> {
                    height = dimenToPixels(target.height)
                    width = dimenToPixels(target.width)
                }
                is MediaTarget.SizeTarget -> {
                    height = target.height
                    width = target.width
                }
                is MediaTarget.OriginalSize -> Unit
                is MediaTarget.ImageViewTarget -> {
                    height = target.imageView.height
                    width = target.imageView.width
                }
            }

            // override sets the decode size, so a later request needs the same size to hit this
            // cache entry.
            request.load(uri).override(width, height).preload()
        }
    }

    private fun <T> buildRequest(
        request: RequestBuilder<T>,
        image: PTImage,
        target: MediaTarget,
        placeholder: PTImage.Local?,
        error: PTImage.Local?,
        transform: ImageTransform?
    ): PendingRequest<T> {
        // The source depends on the variant: Color loads a ColorDrawable directly, and FromUrl is
        // passed through BuildEnvironment.url first.
        var builder = when (image) {
            is PTImage.Local -> request.load(image.res)
            is PTImage.FromUrl -> request.load(BuildEnvironment.url(image.url))
            is PTImage.FromUri -> request.load(image.uri)
            is PTImage.Color -> request.load(ColorDrawable(image.color))
        }
        // transform is a single value, so at most one preset crop or fit is applied.
        transform?.let {
            builder = when (it) {
                ImageTransform.CIRCULAR -> builder.apply(RequestOptions.circleCropTransform())
                ImageTransform.FIT_CENTER -> builder.apply(RequestOptions.fitCenterTransform())
                ImageTransform.CENTER_CROP -> builder.apply(RequestOptions.centerCropTransform())
                ImageTransform.CENTER_INSIDE -> builder.apply(RequestOptions.centerInsideTransform())
            }
        }
        // Placeholder and error accept only local resources.
        placeholder?.let {
            builder = builder.placeholder(it.res)
        }
        error?.let {
            builder = builder.error(it.res)
        }
        // Created for every target, but returned only when no future was submitted.
        val pendingRequest = GlideListenerRequest<T>()
        // Targets with a view report through the listener; the others are submitted as futures
        var future: FutureTarget<T>? = null
        // The three view targets set the listener before into, which starts the request. The sized
        // targets submit without the listener, and their result comes from the future.
        when (target) {
            is MediaTarget.ViewTarget -> {
                builder.listener(pendingRequest)
                val viewTarget = ViewLayoutTarget<T>(target.view)
                builder.into(viewTarget)
                viewTarget.waitForLayout()
            }
            is MediaTarget.MediaViewTarget -> {
                builder.listener(pendingRequest)
                builder.into(MediaViewRequestTarget<T>(target.mediaView))
            }
            is MediaTarget.DimenTarget -> future = builder.submit(
                dimenToPixels(target.width),
                dimenToPixels(target.height)
            )
            is MediaTarget.SizeTarget -> future = builder.submit(target.width, target.height)
            is MediaTarget.OriginalSize -> future = builder.submit()
            is MediaTarget.ImageViewTarget -> {
                builder.listener(pendingRequest)
                builder.into(target.imageView)
            }
        }

        // future is set only for DimenTarget, SizeTarget and OriginalSize. For example,
        // SizeTarget(200, 100) becomes submit(200, 100) wrapped in GlideFutureTargetRequest.
        return future?.let { GlideFutureTargetRequest<T>(it) } ?: pendingRequest
    }

    /**
     * Resolves a dimension resource id to a whole number of pixels for the current display.
     */
    private fun dimenToPixels(@DimenRes dimen: Int): Int = context.resources.getDimensionPixelSize(dimen)

}
