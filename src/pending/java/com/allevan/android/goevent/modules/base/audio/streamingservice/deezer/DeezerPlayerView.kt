package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.BroadcastReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.audioplayer.c

class DeezerPlayerView(
    private val mActivity: FragmentActivity,
    private val audioManager: AudioPlaybackManager
) : c(mActivity, audioManager) {

    override fun a() = mActivity
    override fun b() = audioManager

    private var layout: ConstraintLayout? = null
    private var receiver: BroadcastReceiver? = null

    /**
     * Unregisters only if a receiver was set; nothing in this class assigns one, so this is a
     * no-op unless it is set elsewhere.
     */
    override fun onDestroy() {
        receiver?.let {
            a()?.unregisterReceiver(it)
        }
    }

    /**
     * Builds the base player view first, then restyles it for Deezer with a white background and
     * black text.
     */
    override fun a(inflater: LayoutInflater?, container: ViewGroup?) = super.a(inflater, container).also {
        e()?.setBackgroundColor(ColorManager.from(a()?.baseContext).getColorInt("white"))
        f()?.text = TextManager.from(a()).getString(502300)

        layout = e()?.findViewById(R.id.constraintLayout)

        // Copies the inflated layout's constraints so they can be changed and reapplied.
        val set = ConstraintSet()
        set.clone(layout)
        // Clears the first subtitle's bottom constraint; 4 is ConstraintSet.BOTTOM.
        set.clear(R.id.audioplayer_current_track_zone_subtitle, 4)
        // Anchors the second subtitle's bottom to the parent's bottom with an 8 px margin, moving
        // the bottom edge onto it.
        set.connect(
            R.id.audioplayer_current_track_zone_subtitle2,
            4,
            sqip.cardentry.R.id.parent,
            4,
            8
        )
        // Nothing changes on screen until the cloned set is applied; a null layout leaves the view
        // as it is.
        set.applyTo(layout)

        i()?.setTextColor(ColorManager.from(a()).getColorInt("black"))
        h()?.setTextColor(ColorManager.from(a()).getColorInt("black_75"))
        f()?.setTextColor(ColorManager.from(a()).getColorInt("black"))
        g()?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(
            ColorManager.from(a()).getColorInt("black")
        )

        // Hands the themed button to the base class; if the view is not an AudioPlayerButton, null
        // is passed.
        a((e()?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button) as? AudioPlayerButton)?.apply {
            setPlayDrawable(net.pelvevik.androidcolocator.a3.b(context, "audioplayer_button_play", "black"))
            setPauseDrawable(net.pelvevik.androidcolocator.a3.b(context, "audioplayer_button_pause", "black"))
            setStopDrawable(net.pelvevik.androidcolocator.a3.b(context, "audioplayer_button_stop", "black"))
            // The progress ring uses a 33% black track behind a solid black fill to match the
            // icons.
            progressCircle?.setBackgroundPaintColor(ColorManager.from(a()).getColorInt("black_33"))
            progressCircle?.setProgressPaintColor(ColorManager.from(a()).getColorInt("black"))
        })

        e()?.findViewById<ImageView?>(R.id.audioplayer_current_track_zone_image)?.apply {
            visibility = View.VISIBLE
            // Forces the logo visible, because the base layout may hide this image.
            setImageDrawable(net.pelvevik.androidcolocator.a3.a(context, "deezer_icon_black"))
        }
    }

    /**
     * Re-shows the view from d() after the base reset, which may hide it.
     */
    override fun a(keepOldImage: Boolean) {
        super.a(keepOldImage)
        d()?.visibility = View.VISIBLE
    }

}
