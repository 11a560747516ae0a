// Stand-in for the camera device (not available here) as the PT fan-cam module drives it: it
// captures no image, and a "photo" is a plain grey frame of the preview's size.
package com.telrenia.module.fancammodule.camera.capture

import android.graphics.Bitmap
import android.graphics.Color

class CameraCapture {
    enum class PTCameraMode { CAMERA, REVIEW }

    fun takePicture(width: Int, height: Int): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
}

/** A capture screen's host, told when the user backs out of it. */
interface OnBackListener {
    fun onBack()
}
