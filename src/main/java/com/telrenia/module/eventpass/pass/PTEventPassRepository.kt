/*
 * Loads the pass background and frame images through the media loader on background coroutines and
 * publishes each result as LiveData. If a remote image fails, the error is logged and a bundled
 * drawable is used instead. Once a frame bitmap exists, the code's rectangle comes from the
 * position finder or is computed from the frame size. A barcode bitmap of exactly that size is
 * then encoded from the CodeSpec that getCodeSpec returns and the caller passes to loadFrame.
 */
package com.telrenia.module.eventpass.pass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.journeyapps.barcodescanner.BarcodeEncoder
import com.telrenia.module.eventpass.models.CodeSpec
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PositionedBitmap
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.MediaLoader
import com.telrenia.module.ptcore.media.MediaTarget

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.logging.logError

/**
 * If positionFinder returns null for a frame, placeRect computes a default rectangle instead.
 */
internal class PTEventPassRepository(
    private val context: Context,
    private val loader: MediaLoader,
    private val positionFinder: net.pelvevik.androidcolocator.eventpass.CodePositionFinder = net.pelvevik.androidcolocator.eventpass.DefaultCodePositionFinder()
) : net.pelvevik.androidcolocator.repository.PTBaseRepository(PTCore.getInstance().getConfig()) {

    private val codeWriter = BarcodeEncoder()

    /**
     * Each stream is written only through its private MutableLiveData and exposed read-only;
     * values are set inside withContext(Dispatchers.Main) because setting MutableLiveData.value
     * requires the main thread.
     */
    private val mutableBackgroundData = MutableLiveData<DataWrapper<Drawable>>()
    val backgroundData: LiveData<DataWrapper<Drawable>>
        get() = mutableBackgroundData

    private val mutableFrameData = MutableLiveData<DataWrapper<Bitmap>>()
    val frameData: LiveData<DataWrapper<Bitmap>>
        get() = mutableFrameData

    private val mutableCodeData = MutableLiveData<DataWrapper<PositionedBitmap>>()
    val codeData: LiveData<DataWrapper<PositionedBitmap>>
        get() = mutableCodeData

    /**
     * Wraps the result of qr() in a CodeSpec; it suspends, so it must be called from a coroutine.
     */
    suspend fun getCodeSpec(): CodeSpec {
        return CodeSpec(qr())
    }

    fun loadBackground(spec: ImgSpec) {
        // Declared outside the coroutine, so the finally block sees whatever the try or catch
        // assigned.
        var bg: Drawable? = null
        GlobalScope.launch {
            try {
                bg = loader.createRequest(
                    spec.img,
                    MediaTarget.SizeTarget(spec.width, spec.height),
                    transform = PassTransforms.backgroundTransform()
                ).asDrawable().await()
            } catch (e: Exception) {
                // If this fallback lookup throws, finally still runs with bg null and posts the
                // error wrapper.
                bg = ContextCompat.getDrawable(context, R.drawable.badgeqr_bg)!!
                logError(e)
            } finally {
                withContext(Dispatchers.Main) {
                    if (bg != null) {
                        mutableBackgroundData.value = DataWrapper(bg)
                    } else {
                        mutableBackgroundData.value = DataWrapper(
                            RuntimeException("Failed to load BG")
                        )
                    }
                }
            }
        }
    }

    fun loadFrame(spec: ImgSpec, codeSpec: CodeSpec) {
        GlobalScope.launch {
            var frame: Bitmap? = null
            try {
                frame = loader.createRequest(
                    spec.img,
                    MediaTarget.SizeTarget(spec.width, spec.height),
                    transform = PassTransforms.frameTransform()
                ).asBitmap().await()
            } catch (e: Exception) {
                // decodeResource can return null, which sends control to the error branch below.
                frame = BitmapFactory.decodeResource(context.resources, R.drawable.badgeqr_frame)
                logError(e)
            } finally {
                if (frame != null) {
                    // The encoded bitmap is sized to the rectangle, so it fills the slot exactly
                    // and needs no scaling when drawn.
                    val codeRect = placeRect(positionFinder.find(frame), frame.width, frame.height)
                    val codeBmp = codeWriter.encodeBitmap(
                        codeSpec.payload,
                        codeSpec.barcodeFormat,
                        codeRect.width(),
                        codeRect.height()
                    )

                    // Frame and code are posted in one main-thread block, so observers get a
                    // matching pair.
                    withContext(Dispatchers.Main) {
                        mutableFrameData.value = DataWrapper(frame)
                        mutableCodeData.value = DataWrapper(PositionedBitmap(codeBmp, codeRect))
                    }
                } else {
                    // Both streams receive an error wrapper, so each observer gets a result even
                    // when no frame is available.
                    withContext(Dispatchers.Main) {
                        mutableFrameData.value = DataWrapper(
                            RuntimeException("Failed to load Frame")
                        )
                        mutableCodeData.value = DataWrapper(
                            RuntimeException("Failed to get code pos")
                        )
                    }
                }
            }
        }

    }

    /**
     * A third of the frame width, but never below 150 px.
     */
    private fun targetWidth(frameWidth: Int) = max(150, frameWidth / 3)

    /**
     * A quarter of the frame height, but never below 150 px.
     */
    private fun targetHeight(frameHeight: Int) = max(150, frameHeight / 4)

    // Without a detected position, the code is centered horizontally in the upper part of the frame
    private fun placeRect(foundRect: Rect?, frameWidth: Int, frameHeight: Int): Rect {
        return foundRect ?: {
            val w = targetWidth(frameWidth)
            val h = targetHeight(frameHeight)
            val l = (frameWidth - w) / 2
            // The top offset is a quarter of the leftover height. For a 900x1200 frame: w=300,
            // h=300, l=300, t=225, giving Rect(300, 225, 600, 525). Frames narrower than 450 or
            // shorter than 600 hit the 150 px minimum.
            val t = (frameHeight - h) / 4
            val r = l + w
            val b = t + h
            Rect(l, t, r, b)
        }.invoke()
    }

}
