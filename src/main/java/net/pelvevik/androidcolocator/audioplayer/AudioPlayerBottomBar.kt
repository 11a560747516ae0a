/*
 * Builds and drives a compact bottom-bar audio player. createView inflates the layout, picks a
 * stream URL and its AudioType from app configuration, colors the views, wires tap and fling
 * handlers, then fills the track text through onTrackChanged. The listener callbacks (onLoading,
 * onReady, onStateChanged, onError, onProgress) then set the play button's state and switch
 * between the loading label and the track-info group. Tapping the bar, an upward fling, or tapping
 * the button while nothing is loaded all lead to showFullPlayer, which opens AudioFragment in a
 * modal with arguments describing what to play. createView must run before any callback, since
 * several of them dereference playerButton with !!.
 */
package net.pelvevik.androidcolocator.audioplayer

import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.util.AlertHelper
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioService
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable
import net.pelvevik.androidcolocator.drawable.ButtonDrawable
import net.pelvevik.androidcolocator.audio.AudioFragment
import net.pelvevik.androidcolocator.bindings.AudioSourceTypes
import net.pelvevik.androidcolocator.spotify.SpotifyHelper
import net.pelvevik.androidcolocator.navigation.FeatureHelper

open class AudioPlayerBottomBar(open val activity: FragmentActivity?, open val audioManager: AudioPlaybackManager?) : AudioPlayerListener, View.OnTouchListener {

    /**
     * Created in createView and null until then, which is why onTouch checks it before forwarding
     * events.
     */
    private var gestureDetector: GestureDetector? = null

    //region Views

    open var containerView: View? = null
    open var playerButton: AudioPlayerButton? = null
    open var loadingText: TextView? = null
    open var titleText: TextView? = null
    open var subtitleText: TextView? = null
    /**
     * Stays null unless a subclass overrides it, and then the artwork image in createView remains
     * hidden.
     */
    open val imageUrl: String? = null
    open var emptyText: TextView? = null
    open var trackInfoGroup: Group? = null

    //endregion

    private var streamUrl: String? = null
    /**
     * Stays AudioTypeUnknown until createView classifies streamUrl, and is passed to the full
     * player when no item is loaded.
     */
    private var audioType: AudioType? = null

    //region Lifecycle

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        containerView = inflater?.inflate(R.layout.audioplayer_basic_bottom, container, false)

        // radio_url takes precedence, and playlist_url is read only when radio_url is null or
        // empty.
        streamUrl = AppConfig.getInstance(activity).getString("radio_url")
        audioType = AudioType.AudioTypeUnknown

        if (TextUtils.isEmpty(streamUrl)) {
            streamUrl = AppConfig.getInstance(activity).getString("playlist_url")
        }

        // Only a non-empty URL is classified, so with no configured URL audioType stays
        // AudioTypeUnknown.
        if (streamUrl != null && streamUrl!!.isNotEmpty()) {
            audioType = AudioSourceTypes.fromUrl(streamUrl)
        }

        containerView?.setBackgroundColor(ColorManager.getInstance(activity?.baseContext).getColor("audioPlayer_bottom_background"))

        // The detector receives events only through onTouch, while the click listener below
        // handles plain taps on the bar.
        gestureDetector = GestureDetector(activity, GestureListener())
        containerView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                showFullPlayer()
            }
        })

        containerView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.text = TextManager.getInstance(activity).getString(110)
        titleText = containerView?.findViewById(R.id.audioplayer_current_track_zone_title)
        subtitleText = containerView?.findViewById(R.id.audioplayer_current_track_zone_subtitle)
        titleText?.setTextColor(ColorManager.getInstance(activity).getColor("white"))
        subtitleText?.setTextColor(ColorManager.getInstance(activity).getColor("white_77"))


        loadingText = containerView?.findViewById(R.id.audioplayer_current_track_zone_loading)
        loadingText?.setTextColor(ColorManager.getInstance(activity).getColor("white"))


        // A local variable is used so that, after the !! below, the compiler treats it as non-null
        // for the rest of the setup. It is stored in this.playerButton only at the end.
        val playerButton: AudioPlayerButton? = containerView?.findViewById(R.id.audioplayer_current_track_zone_player_button)

        // Throws if the layout has no player button, which every later callback depends on.
        playerButton!!.setPlayDrawable(ButtonDrawable(playerButton.context, "audioplayer_button_play", "white"))
        playerButton.setPauseDrawable(ButtonDrawable(playerButton.context, "audioplayer_button_pause", "white"))
        playerButton.setStopDrawable(ButtonDrawable(playerButton.context, "audioplayer_button_stop", "white"))

        playerButton.progressCircle?.backgroundPaintColor = ColorManager.getInstance(activity).getColor("white_33")
        playerButton.progressCircle?.progressPaintColor = ColorManager.getInstance(activity).getColor("white")
        playerButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing loaded and playback idle: open the full player instead
                if (audioManager?.playbackState == GOAudioService.STATE_READY && audioManager?.currentItem == null) {
                    showFullPlayer()
                    return
                }
                // Pauses when playing and otherwise plays. With a null audioManager the safe calls
                // make both branches do nothing.
                if (audioManager?.isPlaying == true) audioManager?.pause() else audioManager?.play()
            }
        })
        this.playerButton = playerButton

        emptyText = containerView?.findViewById(R.id.audioplayer_bottom_empty_text)
        emptyText?.setTextColor(ColorManager.getInstance(activity).getColor("white"))
        emptyText?.text = TextManager.getInstance(activity).getString(101117)

        trackInfoGroup = containerView?.findViewById(R.id.audioplayer_current_track_zone_track_infos)

        val imageView = containerView?.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image)

        if (imageView != null) {
            // Hidden first so that the image appears only when an artwork URL exists.
            imageView.visibility = View.GONE

            val url = imageUrl

            if (url != null) {
                imageView.setImageDrawable(ArtworkDrawable(imageView.context, url))
                imageView.visibility = View.VISIBLE
            }
        }

        // Fills the title, subtitle and empty state from any item the manager already holds, so
        // the bar is correct before the first callback arrives.
        onTrackChanged(audioManager)

        return containerView
    }

    //endregion

    //region UI

    override fun onProgress(progress: Int) {
        // Throws if called before createView has set playerButton.
        playerButton!!.setProgress(progress)
    }


    override fun onTrackChanged(audioManager: AudioPlaybackManager?) {
        val item = audioManager?.currentItem

        if (item != null) {
            val spotifyUri = item.url

            // Spotify URIs that are artist or user-playlist URIs, or any Spotify URI when
            // SpotifyHelper reports the user is not premium, show only item.name with an empty
            // subtitle. A non-Spotify URL always shows the title and subtitle.
            if (SpotifyHelper.isSpotifyUri(spotifyUri)
                    && (SpotifyHelper.isArtistOrUserPlaylistUri(spotifyUri) || !SpotifyHelper.isPremium(activity))) {
                titleText?.text = item.name
                subtitleText?.text = ""
            } else {
                titleText?.text = item.title
                subtitleText?.text = item.subtitle
            }

            showEmptyState(false)
        } else {
            showEmptyState(true)
        }
    }

    override fun onStateChanged(audioManager: AudioPlaybackManager?) {
        if (audioManager?.isPlaying == true) {
            // While playing, the button shows Pause. Otherwise it shows Stop, whereas onReady and
            // onError show Play.
            playerButton!!.setState(AudioPlayerButton.State.Pause)
        } else {
            playerButton!!.setState(AudioPlayerButton.State.Stop)
        }

        // Any state change ends the loading display and brings the track info back.
        loadingText?.visibility = View.GONE
        trackInfoGroup?.visibility = View.VISIBLE
    }


    //endregion

    //region onTouch

    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        // Only ACTION_DOWN is passed to the gesture detector. ACTION_UP calls performClick, which
        // on containerView opens the full player.
        when (motionEvent?.action) {
            MotionEvent.ACTION_DOWN -> if (gestureDetector != null) {
                gestureDetector?.onTouchEvent(motionEvent)
            }
            MotionEvent.ACTION_UP -> view?.performClick()
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

    //endregion

    //region onClick

    open fun showFullPlayer() {
        val args = Bundle()

        // There are three cases. With no current item, the configured stream URL and its type are
        // sent with PLAYING false. With an item but null extras, the item's URL and type are sent
        // with PLAYING false. Otherwise only PLAYING true is sent.
        if (audioManager?.currentItem == null) {
            args.putBoolean("com.allevan.android.goevent.args.PLAYING", false)
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", audioType)
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", streamUrl)
        } else if (AudioPlaybackManager.getExtras() == null) {
            val item = audioManager?.currentItem

            args.putBoolean("com.allevan.android.goevent.args.PLAYING", false)
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", item?.audioType)
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", item?.url)
        } else
            args.putBoolean("com.allevan.android.goevent.args.PLAYING", true)

        // Throws if createModalIntent returns null.
        val fullIntent = FeatureHelper.createModalIntent(activity, AudioFragment::class.java, args)
        // Adds a BLUR_BACKGROUND extra set to true for the modal activity to read.
        fullIntent!!.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true)
        activity?.startActivity(fullIntent)
    }

    //endregion

    //region AudioPlayerListener

    override fun onReady(audioManager: AudioPlaybackManager) {
        // Shows the Play icon and swaps the loading label for the track info.
        playerButton!!.setState(AudioPlayerButton.State.Play)
        loadingText?.visibility = View.GONE
        trackInfoGroup?.visibility = View.VISIBLE
    }

    override fun onLoading(audioManager: AudioPlaybackManager) {
        // The reverse of onReady: the loading label is shown and the track info is hidden until
        // onReady, onStateChanged or onError restores it.
        playerButton!!.setState(AudioPlayerButton.State.Loading)
        loadingText?.visibility = View.VISIBLE
        trackInfoGroup?.visibility = View.GONE
    }

    override fun onError(audioManager: AudioPlaybackManager) {
        // An alert is shown only when an activity exists, but the button and views are reset
        // either way, leaving the player ready for another attempt.
        if (activity != null) {
            AlertHelper.show(activity!!, TextManager.getInstance(activity).getString(101105), "ERROR_DEFAULT")
        }

        playerButton!!.setState(AudioPlayerButton.State.Play)
        loadingText?.visibility = View.GONE
        trackInfoGroup?.visibility = View.VISIBLE
    }

    override fun onDestroy() {

    }

    //endregion

    //region Gesture detection

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // An upward swipe opens the full player
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                if (velocityY < 0) {
                    showFullPlayer()
                }
            }

            // Returns the base class result, which for SimpleOnGestureListener is false, so the
            // fling is not reported as consumed.
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    //endregion

    open fun showEmptyState(showEmpty: Boolean) {
        // The empty state shows only emptyText. trackInfoGroup and loadingText are left alone, so
        // their visibility still comes from the loading callbacks.
        emptyText?.visibility = if (showEmpty) View.VISIBLE else View.GONE
        titleText?.visibility = if (showEmpty) View.GONE else View.VISIBLE
        subtitleText?.visibility = if (showEmpty) View.GONE else View.VISIBLE
        playerButton?.visibility = if (showEmpty) View.GONE else View.VISIBLE
    }

}
