/*
 * Hosts the fan-cam capture screen. It reads the overlay, output directory, template fetcher and
 * overlay provider from the launching intent and hides the shared toolbar. It then adds a capture
 * fragment, built from the core config and those extras, into the content container. A back event
 * from the capture flow closes the activity.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.allevan.vancouverpride.R
import java.io.File

/**
 * Camera capture screen.
 */
class PTCameraActivity : PTBaseActivity(), OnBackListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        val overlay = intent.getParcelableExtra<PTOverlay?>(KEY_OVERLAY)
        // The output directory is the only required extra. If it is missing, this throws before
        // the fragment is added, while the other three extras may be null.
        val dir = requireNotNull(intent.getSerializableExtra(KEY_DIR)) as File
        val template: IJsonConfigFetcher? = intent.getParcelableExtra(KEY_TEMPLATE)
        val overlayProvider: PTOverlayProvider? = intent.getParcelableExtra(KEY_OVERLAY_PROVIDER)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibility = View.GONE

        val transaction = supportFragmentManager.beginTransaction()
        // The fragment is added into R.id.content of activity_container, so that layout must
        // define that container.
        transaction.add(R.id.content, net.pelvevik.androidcolocator.fancam.FanCamFragmentFactory.createCapture(PTCore.getInstance().getConfig(), overlay, dir, template, overlayProvider))
        transaction.commit()
    }

    /**
     * These names are private, so a caller building the launch intent must use the same strings
     * for the extras to be found.
     */
    companion object {
        private const val KEY_OVERLAY = "overlay"
        private const val KEY_DIR = "dir"
        private const val KEY_TEMPLATE = "template"
        private const val KEY_OVERLAY_PROVIDER = "overlayProvider"
    }

    /**
     * The capture flow signals back through OnBackListener, and the whole screen finishes.
     */
    override fun onBack() {
        finish()
    }

}
