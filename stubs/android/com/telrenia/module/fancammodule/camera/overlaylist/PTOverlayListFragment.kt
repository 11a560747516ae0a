// Stand-in for the PT platform SDK's fan-cam overlay list (not served here): the event's overlays,
// each its preview through the app's media loader, read with the fan-cam style through
// PTOverlayListViewModel; a tapped overlay opens the camera with it.
package com.telrenia.module.fancammodule.camera.overlaylist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.media.MediaTarget
import kotlinx.coroutines.launch
import java.io.File

class PTOverlayListFragment : PtBaseFragment() {

    private val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PTOverlayListViewModel(requireArguments().getParcelable<PTOverlayProvider>("overlayProvider")!!) as T
        }).get(PTOverlayListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val template = arguments?.getParcelable<IJsonConfigFetcher>("template")
        viewModel.setTemplate(requireContext(), template)
        viewLifecycleOwner.lifecycleScope.launch {
            // Without its style (no template to read) the list stays empty.
            val (_, overlays) = runCatching { viewModel.getStyleWithOverlays() }.getOrNull() ?: return@launch
            overlays.forEach { overlay ->
                (view as LinearLayout).addView(ImageView(view.context).apply {
                    contentDescription = "Overlay"
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240)
                    PTCore.getInstance().mediaLoader!!.createRequest(overlay.preview, MediaTarget.ImageViewTarget(this)).asDrawable()
                    setOnClickListener {
                        startActivity(Intent(context, PTCameraActivity::class.java)
                            .putExtra("overlay", overlay)
                            .putExtra("dir", File(context.filesDir, "fancam"))
                            .putExtra("template", template)
                            .putExtra("overlayProvider", arguments?.getParcelable<PTOverlayProvider>("overlayProvider")))
                    }
                })
            }
        }
    }

    companion object {
        fun create(template: IJsonConfigFetcher?, overlays: PTOverlayProvider?) = PTOverlayListFragment().apply {
            arguments = Bundle().apply { putParcelable("template", template); putParcelable("overlayProvider", overlays) }
        }
    }
}
