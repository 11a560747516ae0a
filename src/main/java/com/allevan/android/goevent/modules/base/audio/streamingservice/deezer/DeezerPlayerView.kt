/*
 * Restyles the shared bottom-bar audio player for Deezer. After the base class builds its views,
 * createView() turns the background, texts and play/pause/stop button black-on-white, rearranges
 * the subtitle constraints and shows a Deezer artwork icon. super.createView() must already have
 * set up the base views for these lookups to find anything. Every view access is null-safe, so a
 * missing view is simply left unstyled. showEmptyState() keeps the player button visible after the
 * base class updates the empty state.
 */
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
import net.pelvevik.androidcolocator.audioplayer.AudioPlayerBottomBar
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable
import net.pelvevik.androidcolocator.drawable.ButtonDrawable

class DeezerPlayerView(
    private val mActivity: FragmentActivity,
    playbackManager: AudioPlaybackManager
) : AudioPlayerBottomBar(mActivity, playbackManager) {

    private var layout: ConstraintLayout? = null
    private var receiver: BroadcastReceiver? = null

    override fun onDestroy() {
        receiver?.let {
            mActivity.unregisterReceiver(it)
        }
    }

    /**
     * Runs super.createView() first and returns its result unchanged. The also block only restyles
     * views that the base call has set up.
     */
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?) = super.createView(inflater, container).also {
        containerView?.setBackgroundColor(ColorManager.getInstance(mActivity).getColor("white"))
        emptyText?.text = TextManager.getInstance(mActivity).getString(502300)

        layout = containerView?.findViewById(R.id.constraintLayout)

        val set = ConstraintSet()
        set.clone(layout)
        // Clears the first subtitle's bottom constraint.
        set.clear(R.id.audioplayer_current_track_zone_subtitle, ConstraintSet.BOTTOM)
        // Anchors the second subtitle to the parent's bottom with an 8-pixel margin. Together with
        // the cleared constraint above, this makes the second subtitle, not the first, hold the
        // bottom edge of the text block.
        set.connect(
            R.id.audioplayer_current_track_zone_subtitle2,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            8
        )
        // The constraint changes take effect only once they are applied back to the layout.
        set.applyTo(layout)

        titleText?.setTextColor(ColorManager.getInstance(mActivity).getColor("black"))
        subtitleText?.setTextColor(ColorManager.getInstance(mActivity).getColor("black_75"))
        emptyText?.setTextColor(ColorManager.getInstance(mActivity).getColor("black"))
        // The lookup runs inside loadingText, so only a matching view within that container is
        // recolored.
        loadingText?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(
            ColorManager.getInstance(mActivity).getColor("black")
        )

        // If the found view is not an AudioPlayerButton, the safe cast leaves playerButton null
        // and none of the drawables or progress colors are set.
        playerButton = ((containerView?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button) as? AudioPlayerButton)?.apply {
            playDrawable = ButtonDrawable(context, "audioplayer_button_play", "black")
            pauseDrawable = ButtonDrawable(context, "audioplayer_button_pause", "black")
            stopDrawable = ButtonDrawable(context, "audioplayer_button_stop", "black")
            progressCircle?.backgroundPaintColor = ColorManager.getInstance(mActivity).getColor("black_33")
            progressCircle?.progressPaintColor = ColorManager.getInstance(mActivity).getColor("black")
        })

        containerView?.findViewById<ImageView?>(R.id.audioplayer_current_track_zone_image)?.apply {
            visibility = View.VISIBLE
            setImageDrawable(ArtworkDrawable(context, "deezer_icon_black"))
        }
    }

    /**
     * Re-shows the player button after the base reset, which may hide it.
     */
    override fun showEmptyState(showEmpty: Boolean) {
        super.showEmptyState(showEmpty)
        // Sets the button visible whatever showEmpty is, so it shows in both the empty and
        // non-empty states.
        playerButton?.visibility = View.VISIBLE
    }

}
