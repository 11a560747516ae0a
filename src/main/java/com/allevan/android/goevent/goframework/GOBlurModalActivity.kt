/*
 * Hosts one fragment as a modal over a black window background that can be closed by dragging.
 * onCreate hides the action bar and sets up the close button with an auto-coloured icon, a
 * text-manager description and a click that closes the DragToCloseLayout. setCloseButton and
 * setBlurColor restyle the modal later. If the layout has no R.id.close view, closeButton stays
 * null and setCloseButton does nothing.
 */
package com.allevan.android.goevent.goframework

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import com.allevan.android.goevent.gcframework.util.BlurUtil
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.dragtoclose.DragToCloseLayout
import com.allevan.vancouverpride.R

class GOBlurModalActivity : GOOneFragmentActivity() {
    private var closeButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        actionBar?.hide()

        val layout: DragToCloseLayout = findViewById(R.id.drag_to_close)
        closeButton = findViewById(R.id.close)
        closeButton?.let {
            it.setImageDrawable(
                GOImageManager.getInstance(it.context).createAutoColor("modaldialog_button_close"))
            // Closing goes through the layout rather than finish, so a click and a drag dismiss
            // the modal the same way.
            it.setOnClickListener { layout.close() }
            it.contentDescription = TextManager.getInstance(it.context).getString(105)
        }

        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    override fun onPause() {
        super.onPause()
        // No enter animation, and the modal leaves with the drag fade-out.
        overridePendingTransition(0, R.anim.drag_fade_out)
    }

    public fun setBlurColor(color: Int) {
        BlurUtil.setBlurColor(findViewById(R.id.frame), color)
    }

    public fun setCloseButton(imageName: String) {
        closeButton?.setImageDrawable(GOImageManager.getInstance(this).createAutoColor(imageName))
    }

    override fun getLayoutResId(): Int {
        return R.layout.go_modal_blurred_base_fragment
    }

    /**
     * Returns false to opt this modal out of fast background drawing.
     */
    override fun onFastBackgroundDrawingRequested(): Boolean {
        return false
    }
}
