// Stand-in for the PT platform SDK's fan-cam capture screen (not served here): its shutter takes
// a picture from the (stand-in) camera, draws the chosen overlay over it, saves it through
// PTCameraViewModel and opens the photo's review.
package com.telrenia.module.fancammodule.camera.capture

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.allevan.vancouverpride.R
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.models.PTImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvevik.androidcolocator.bindings.BuildEnvironment
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

class PTCaptureFragment : PtBaseFragment() {

    private val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PTCameraViewModel(
                requireArguments().getSerializable("dir") as File,
                requireArguments().getParcelable<PTOverlayProvider>("overlayProvider"),
            ) as T
        }).get(PTCameraViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(inflater.context).apply { id = R.id.fancam_shutter; text = "●" }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.setTemplate(requireContext(), arguments?.getParcelable<IJsonConfigFetcher>("template"))
        view.setOnClickListener { view.isEnabled = false; capture() }
    }

    private fun capture() = viewLifecycleOwner.lifecycleScope.launch {
        val overlay = arguments?.getParcelable<PTOverlay>("overlay") ?: viewModel.getOverlays().firstOrNull()
        val photo = CameraCapture().takePicture(480, 640)
        overlay?.let { loadOverlay(it.portrait) }?.let {
            Canvas(photo).drawBitmap(it, null, Rect(0, 0, photo.width, photo.height), null)
        }
        viewModel.savePhoto(photo)
        viewModel.getPhoto()?.let {
            startActivity(Intent(requireContext(), PTPhotoReviewActivity::class.java).putExtra("photo", it))
        }
        view?.isEnabled = true
    }

    /** The overlay's image: a bundled one, or one downloaded from its url. */
    private suspend fun loadOverlay(image: PTImage): Bitmap? = when (image) {
        is PTImage.Local -> BitmapFactory.decodeResource(resources, image.res)
        is PTImage.FromUrl -> withContext(Dispatchers.IO) {
            OkHttpClient().newCall(Request.Builder().url(BuildEnvironment.url(image.url)).build()).execute().use { response ->
                response.body?.takeIf { response.isSuccessful }?.byteStream()?.let { BitmapFactory.decodeStream(it) }
            }
        }
        else -> null
    }

    companion object {
        fun create(overlay: PTOverlay?, dir: File, template: IJsonConfigFetcher?, overlays: PTOverlayProvider?) =
            PTCaptureFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("overlay", overlay)
                    putSerializable("dir", dir)
                    putParcelable("template", template)
                    putParcelable("overlayProvider", overlays)
                }
            }
    }
}
