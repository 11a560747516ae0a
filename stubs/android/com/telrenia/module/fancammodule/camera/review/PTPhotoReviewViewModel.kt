// Stand-in for the PT platform SDK's fan-cam module (not served here): the photo review's state:
// the photo, whether it is shared publicly, whether to ask before sharing, and the tutorial.
package com.telrenia.module.fancammodule.camera.review

import androidx.lifecycle.ViewModel
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore

class PTPhotoReviewViewModel : ViewModel() {
    lateinit var photoData: PTPhoto
        private set
    private val settings = PTCore.getInstance().storage()
    private var tutorialShown = false

    fun initPhoto(photo: PTPhoto) {
        photoData = photo
    }

    fun deletePhoto() {
        photoData.localFile?.delete()
    }

    private fun sharedKey() = "fanCamShared_" + (photoData.localFile?.name ?: photoData.remoteId)

    suspend fun shouldShowUploadDialog() = !settings.getBoolean("fanCamDontPromptUpload")

    /** Shares the photo publicly; [dontPromptAgain] stops the question for later photos. */
    suspend fun upload(dontPromptAgain: Boolean) {
        if (dontPromptAgain) settings.put("fanCamDontPromptUpload", true)
        settings.put(sharedKey(), true)
    }

    suspend fun finishUpload() {}

    suspend fun loadShareState() = settings.getBoolean(sharedKey())

    suspend fun initialize() {}

    /** Whether to show the review tutorial: once per review. */
    suspend fun resume() = !tutorialShown

    suspend fun setTutorialShown(shown: Boolean) {
        tutorialShown = shown
    }
}
