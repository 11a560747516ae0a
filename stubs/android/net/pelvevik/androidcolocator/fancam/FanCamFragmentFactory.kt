// Stand-in for the PT platform SDK's fan-cam module (not served here): the factory of its screens
// and of the module list they read. Its home screen opens the camera, or on the "overlays" module
// the overlay list.
package net.pelvevik.androidcolocator.fancam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.allevan.vancouverpride.R
import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity
import com.telrenia.module.fancammodule.camera.capture.PTCaptureFragment
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListFragment
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.PTConfiguration
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PtBaseFragment
import java.io.File

object FanCamFragmentFactory {
    /** The fan-cam modules the app offers, as JSON. */
    fun modulesJson(context: Context): String = "[\"camera\",\"overlays\"]"

    /** The fan-cam home on its "overlays" module: it opens the overlay list. */
    fun create(hub: Hub, modulesJson: String, fetcher: IJsonConfigFetcher?, overlays: PTOverlayProvider): PtBaseFragment =
        create(hub, null, modulesJson, fetcher, overlays).apply { requireArguments().putString("module", "overlays") }

    fun create(hub: Hub, photo: String?, modulesJson: String, fetcher: IJsonConfigFetcher?, overlays: PTOverlayProvider): PtBaseFragment =
        FanCamHomeFragment().apply {
            arguments = Bundle().apply { putParcelable("template", fetcher); putParcelable("overlayProvider", overlays) }
        }

    /** The capture screen. */
    fun createCapture(settings: PTConfiguration, overlay: PTOverlay?, dir: File, template: IJsonConfigFetcher?, overlays: PTOverlayProvider?): PtBaseFragment =
        PTCaptureFragment.create(overlay, dir, template, overlays)

    /**
     * The fan-cam home: a button that opens the camera, photos kept in the app's files, or on the
     * "overlays" module the overlay list.
     */
    class FanCamHomeFragment : PtBaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            Button(inflater.context).apply {
                id = R.id.fancam_open_camera
                text = "Fan cam"
                if (arguments?.getString("module") == "overlays") setOnClickListener {
                    parentFragmentManager.beginTransaction().replace(this@FanCamHomeFragment.id, PTOverlayListFragment.create(
                        arguments?.getParcelable("template"), arguments?.getParcelable("overlayProvider"))).commit()
                } else setOnClickListener {
                    startActivity(Intent(context, PTCameraActivity::class.java)
                        .putExtra("dir", File(context.filesDir, "fancam"))
                        .putExtra("template", arguments?.getParcelable<IJsonConfigFetcher>("template"))
                        .putExtra("overlayProvider", arguments?.getParcelable<PTOverlayProvider>("overlayProvider")))
                }
            }
    }
}
