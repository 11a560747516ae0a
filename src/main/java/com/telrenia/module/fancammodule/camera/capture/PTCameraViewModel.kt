/*
 * Keeps the state of a camera capture session: the chosen mode, the latest location, the last
 * saved photo and an in-memory tutorial flag. savePhoto writes a bitmap as a JPEG under outputDir,
 * records it as the current photo and then tags it with coordinates if a location was set. The
 * tutorial methods share two counters in core storage: needsToShowTutorial rewrites the overlay
 * flag from the view count before reading it back. Templates are loaded through FanCamStyleLoader.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import com.telrenia.module.fancammodule.camera.capture.CameraCapture.PTCameraMode
import com.telrenia.module.fancammodule.support.FanCamStyleLoader
import com.telrenia.module.fancammodule.support.PTFanCamApi
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.TemplateViewModel
import com.telrenia.module.ptcore.models.PTImage
import androidx.exifinterface.media.ExifInterface
import net.pelvevik.androidcolocator.logging.logError
import net.pelvevik.androidcolocator.preload.TemplateLoader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.UUID

class PTCameraViewModel(val outputDir: File,
                        private val overlayProvider: PTOverlayProvider?
) : TemplateViewModel<PTFanCamStyle>() {

    private var photo: PTPhoto? = null
    private var mode = PTCameraMode.CAMERA
    private var location: Location? = null
    private var tutorialShown: Boolean = false
    /**
     * Persistent core storage holding the keys fanCamTutorialViewCt and fanCamOverlayTutorial.
     */
    private val preferences: net.pelvevik.androidcolocator.storage.ModuleSettings

    init {
        PTFanCamApi(api)
        preferences = PTCore.getInstance().storage()
    }

    override fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher?): TemplateLoader<PTFanCamStyle> =
            FanCamStyleLoader(fetcher)

    fun getPhoto() = photo

    fun setMode(mode: PTCameraMode) {
        this.mode = mode
    }

    fun getMode() = mode

    fun setLocation(location: Location?) {
        this.location = location
    }

    /**
     * Throws NullPointerException if the view model was built without an overlay provider.
     */
    fun getOverlays(): List<PTOverlay> = overlayProvider!!.getOverlayItems()

    fun savePhoto(bitmap: Bitmap) {
        try {
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }

            // A random UUID name means repeated saves create separate files instead of overwriting
            // the last photo.
            val file = File(outputDir.canonicalPath + "/" + UUID.randomUUID().toString() + ".jpg")
            file.createNewFile()
            // The stream is closed by use even if writing throws. photo is replaced only once the
            // file has been opened, so an earlier failure leaves the previous photo in place.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)

                val uri = Uri.fromFile(file)

                photo = PTPhoto(PTImage.FromUri(uri), Date(), null, file)
            }

            // EXIF is written after the stream is closed, so it edits the finished JPEG file.
            location?.let {
                // Tag the saved photo with the current coordinates
                val exif = ExifInterface(file.canonicalPath)
                exif.setLatLong(it.latitude, it.longitude)
                exif.saveAttributes()
            }
        } catch (e: IOException) {
            // IOExceptions are logged, not rethrown.
            logError(e, "Failed to save the photo")
        }
    }

    /**
     * For example, a stored count of 3 writes the flag as true, so this returns false. A count of
     * 15, or no count, writes the flag as false and resets the count to 0, so this returns true.
     */
    suspend fun needsToShowTutorial(): Boolean {
        if (preferences.contains("fanCamTutorialViewCt") &&
            preferences.getInt("fanCamTutorialViewCt") < 15
        ) {
            saveOverlayTutorialFlag(true)

        } else {
            saveOverlayTutorialFlag(false)
            resetTutorialViewCount()
        }

        return preferences.contains("fanCamOverlayTutorial") &&
                !preferences.getBoolean("fanCamOverlayTutorial")
    }

    suspend fun resetTutorialViewCount() {
        preferences.put("fanCamTutorialViewCt", 0)
    }

    suspend fun saveOverlayTutorialFlag(overlayTutorialView: Boolean) {
        preferences.put("fanCamOverlayTutorial", overlayTutorialView)
    }

    /**
     * Adds one to the stored view count. needsToShowTutorial resets it to 0 once it reaches 15.
     */
    suspend fun incrementTutorialViewCount() {
        preferences.put(
            "fanCamTutorialViewCt",
            preferences.getInt("fanCamTutorialViewCt") + 1
        )

    }

    /**
     * Held only in memory, so it is lost with the view model, unlike the stored tutorial keys.
     */
    fun getTutorialShown(): Boolean {
        return tutorialShown
    }

    fun setTutorialShown(tutorialShown: Boolean) {
        this.tutorialShown = tutorialShown
    }

}
