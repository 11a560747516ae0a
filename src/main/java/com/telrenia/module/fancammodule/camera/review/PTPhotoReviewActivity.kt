/*
 * Shows one photo for review, where the user can share, delete or mark it for public upload. The
 * PTPhoto comes from the intent and is handed to the view model in onCreate before any view is
 * bound. All view model work runs through onUI, and its results drive dialogs, the share switch
 * and the timed tutorial hint. Upload choices from the switch go through showUploadDialogIfNeeded
 * and then uploadPhoto.
 */
package com.telrenia.module.fancammodule.camera.review

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import com.telrenia.module.fancammodule.support.PhotoImageBinder
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.telrenia.module.ptcore.media.MediaTarget
import com.allevan.vancouverpride.R
import java.io.File

internal class PTPhotoReviewActivity : PTBaseActivity() {

    /**
     * Set in onCreate; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PTPhotoReviewViewModel
    /**
     * These lazy lookups resolve on first use, which must come after setContentView.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val shareButton by lazy { findViewById<View>(R.id.btn_share) }
    private val deleteButton by lazy { findViewById<View>(R.id.btn_delete) }
    private val imageView by lazy { findViewById<ImageView>(R.id.image_view) }
    private val shareSwitch by lazy { findViewById<CompoundButton>(R.id.switch_share) }
    private val photoDetails by lazy { findViewById<TextView>(R.id.photo_details) }
    private val tutorialReview by lazy { findViewById<View>(R.id.tutorial_review) }

    private fun shareFile(file: File) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, packageName + ".pt.fancam", file))
        shareIntent.type = "image/jpeg"
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_photo)))
    }

    private fun sharePhoto() {
        val file = viewModel.photoData.localFile
        if (file != null) { // local version exists
            shareFile(file)
        } else {
            // With no local copy, the original-size image is fetched as a file and shared once the
            // request emits it.
            val request = loader().createRequest(
                    viewModel.photoData.image,
                    MediaTarget.OriginalSize)
                    .asFile()
            request.subscribe({ shareFile(it) })
        }
    }

    private fun showUploadDialogIfNeeded() {
        // Unchecking the switch with the "don't allow" button does not reopen this dialog, because
        // the change listener acts only when the switch becomes checked.
        onUI({ viewModel.shouldShowUploadDialog() }) { show ->
            if (show) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.share_publically)
                        .setMessage(R.string.pt_share_msg)
                        .setNegativeButton(R.string.dont_allow) { _, _ ->
                            shareSwitch.isChecked = false
                        }
                        .setNeutralButton(android.R.string.ok) { _, _ ->
                            uploadPhoto(false)
                        }
                        .setPositiveButton(R.string.ok_dont_prompt_again) { _, _ ->
                            uploadPhoto(true)
                        }
                        .show()
            } else {
                // With no prompt needed, this takes the same path as the "don't prompt again"
                // button.
                uploadPhoto(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        viewModel = ViewModelProviders
                .of(this)
                .get(PTPhotoReviewViewModel::class.java)
        // The activity must be started with a PTPhoto under the "photo" extra, or requireNotNull
        // throws here.
        viewModel.initPhoto(requireNotNull(intent.getParcelableExtra<PTPhoto>("photo")))

        val closeIcon = resources.getDrawable(R.drawable.ic_arrow_back_24px).apply {
            // SRC_ATOP draws the colour only over the icon's opaque pixels, so the arrow keeps its
            // shape.
            setColorFilter(resources.getColor(R.color.quantum_black_100), PorterDuff.Mode.SRC_ATOP)
        }
        toolbar.navigationIcon = closeIcon
        toolbar.setNavigationOnClickListener { this@PTPhotoReviewActivity.finish() }
        shareButton.setOnClickListener {
            sharePhoto()
        }
        deleteButton.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(R.string.delete_title)
                    .setMessage(R.string.delete_prompt)
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(R.string.delete) { _, _ ->
                        viewModel.deletePhoto()
                        Toast.makeText(
                                this@PTPhotoReviewActivity,
                                R.string.photo_was_deleted,
                                Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    }
                    .show()
        }
        PhotoImageBinder(this)
                .bind(viewModel.photoData.image, imageView)

        if (viewModel.photoData.hasFile()) {
            shareSwitch.visibility = View.VISIBLE
            deleteButton.visibility = View.VISIBLE
        } else {
            shareSwitch.visibility = View.GONE
            deleteButton.visibility = View.GONE
        }
        shareSwitch.visibility = View.GONE
        photoDetails.text = viewModel.photoData.detailsSpannable
        // The listener is attached only after the stored state is applied, so restoring a shared
        // photo to checked does not open the upload dialog.
        onUI({ viewModel.loadShareState() }) {isShared ->
            shareSwitch.isChecked = isShared
            shareSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    showUploadDialogIfNeeded()
                }
            }
        }
        onUI { viewModel.initialize() }
    }

    override fun onResume() {
        super.onResume()
        // On each resume, the view model's answer decides whether the hint shows; when it does, it
        // hides after 5000 ms and is recorded as shown.
        onUI({ viewModel.resume() }) { showTutorial ->
            if (showTutorial) {
                tutorialReview.visibility = View.VISIBLE
                tutorialReview.postDelayed({
                    tutorialReview.visibility = View.INVISIBLE
                }, 5000)
                onUI { viewModel.setTutorialShown(true) }
            } else {
                tutorialReview.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The flag picks the upload mode: false from the plain OK button, true from "don't prompt
     * again" or when no prompt is needed. A second onUI call then requests finishUpload.
     */
    private fun uploadPhoto(upload: Boolean) {
        onUI { viewModel.upload(upload) }
        onUI { viewModel.finishUpload() }
    }
}
