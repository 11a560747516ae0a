// Stand-in for the PT platform SDK's event pass module (not served here): the pass screen. It
// reads the pass template, and shows the background, the frame and the attendee's QR code that
// PTEventPassRepository loads and draws.
package com.telrenia.module.eventpass.pass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.allevan.vancouverpride.R
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import com.telrenia.module.ptcore.models.PTImage
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.eventpass.EventPassTemplateLoader

class PTEventPassFragment : PtBaseFragment() {

    lateinit var codeView: ImageView
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val bg = ImageView(context).apply { id = R.id.eventpass_background }
        val frame = ImageView(context).apply { id = R.id.eventpass_frame }
        codeView = ImageView(context).apply { id = R.id.eventpass_code }
        return FrameLayout(context).apply { addView(bg); addView(frame); addView(codeView) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val repository = PTEventPassRepository(requireContext(), PTCore.getInstance().mediaLoader!!)
        repository.backgroundData.observe(viewLifecycleOwner) { wrapper ->
            wrapper.data?.let { view.findViewById<ImageView>(R.id.eventpass_background).setImageDrawable(it) }
        }
        repository.frameData.observe(viewLifecycleOwner) { wrapper ->
            wrapper.data?.let { view.findViewById<ImageView>(R.id.eventpass_frame).setImageBitmap(it) }
        }
        repository.codeData.observe(viewLifecycleOwner) { wrapper ->
            wrapper.data?.let { codeView.setImageBitmap(it.bitmap) }
        }
        val fetcher = arguments?.getParcelable<IJsonConfigFetcher>("TEMPLATE_FETCHER")
        viewLifecycleOwner.lifecycleScope.launch {
            val template = try {
                fetcher?.let { EventPassTemplateLoader(it).load() }
            } catch (e: Exception) {
                null
            }
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            repository.loadBackground(ImgSpec(template?.background ?: PTImage.Local(R.drawable.badgeqr_bg), width, height))
            repository.loadFrame(ImgSpec(template?.qrCodeFrame ?: PTImage.Local(R.drawable.badgeqr_frame), width, height), repository.getCodeSpec())
        }
    }

    companion object {
        fun create(fetcher: IJsonConfigFetcher?) = PTEventPassFragment().apply {
            arguments = Bundle().apply { putParcelable("TEMPLATE_FETCHER", fetcher) }
        }
    }
}
