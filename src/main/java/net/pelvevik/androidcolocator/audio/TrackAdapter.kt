/*
 * Shows audio tracks as rows of AccessoryListCell, building each cell and its TrackViewHolder once
 * and restyling it on every bind. getView picks one of three branches per row. Rows with a Spotify
 * URL that is an artist or user playlist, or with any Spotify URL when the account is not premium,
 * are greyed out and marked non-clickable. The item the playback manager reports as loaded gets a
 * bold title, and the play indicator while playing or loading. Every other row gets the selected
 * style and its position number. Subclasses can tune gravity, indicator size, keys and the three
 * style methods.
 */
package net.pelvevik.androidcolocator.audio

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.allevan.android.goevent.goframework.audio.GOAudioService
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.widget.AccessoryListCell
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.spotify.SpotifyHelper

/**
 * playbackChecker may be null; then the `== true` test in getView fails, so no row is treated as
 * loaded.
 */
open class TrackAdapter(
    context: Context, list: List<GOAudioTrackItem>, private val playbackChecker: AudioPlaybackManager?
) : ArrayAdapter<GOAudioTrackItem>(context, 0, list) {
    /**
     * When null, the counter keeps the gravity from its style.
     */
    protected open val gravity: Int? = null
    /**
     * Height requested for the counter view when a new cell is built.
     */
    protected open val indicatorHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Colour key used to tint the play indicator drawable.
     */
    protected open val indicatorTintKey: String = "white"
    /**
     * Image key passed to GOImageManager.createAutoColor for the play indicator.
     */
    open val indicatorImageKey: String = "audioplayer_trackszone_playindicator"

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView skips this block, so the colours, holder and the open properties
        // above are read only when a cell is first created.
        val view = convertView as AccessoryListCell? ?: AccessoryListCell(context).also { view ->
            view.titleColor = ColorManager.getInstance(view.context).getColorSelector("black")
            view.subtitleColor = ColorManager.getInstance(view.context).getColorSelector("black")
            view.backgroundColor = ColorManager.getInstance(view.context).getColorSelector(
                    "transparent",
                    "audioPlayer_tracksZone_cellItem_pressedBackgroundColor",
                    "audioPlayer_tracksZone_cellItem_selectedBackgroundColor"
            )
            view.listSeparatorColor = ColorManager.getInstance(view.context).getColor(
                    "audioPlayer_artistAndTrack_text")

            // The holder is kept in the tag; the cast further down relies on every cell having
            // been built here.
            view.tag = TrackViewHolder().apply {
                counterView = TextView(
                        context, null, 0, R.style.Goevent_Widget_AudioPlayerItemView_Counter
                )
                counterView?.layoutParams?.height = indicatorHeight
                gravity?.also { gravity ->
                    counterView?.gravity = gravity
                }
                // The counter is the starting left accessory; each bind below sets the left
                // accessory again.
                view.setLeftAccessoryView(counterView)

                playIndicatorView = ImageView(context)
                playIndicatorView?.setImageDrawable(
                        GOImageManager.getInstance(context).createAutoColor(indicatorImageKey)
                )
                // The tint is applied to the created drawable, after the image is set.
                playIndicatorView?.drawable?.setTint(ColorManager.getInstance(context).getColor(indicatorTintKey))

                detailView = TextView(context)
                detailView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.setRightAccessoryView(detailView)
            }
        }
        val holder = view.tag as TrackViewHolder
        // A recycled cell may still hold the bold title of the track that was current.
        view.titleView.setTypeface(Typeface.create(view.titleView.typeface, Typeface.NORMAL))

        val item = getItem(position)
        // For a null item the title, subtitle and detail keep the recycled cell's text.
        if (item != null) {
            view.setTitle(item.title)
            view.setSubtitle(item.subtitle)
            holder.detailView?.text = item.detail
        }

        // A Spotify artist URI is disabled whether or not the account is premium. A plain Spotify
        // track URI is disabled only when the account is not premium.
        if (SpotifyHelper.isSpotifyUri(item?.url) && (SpotifyHelper.isArtistOrUserPlaylistUri(
                item?.url) || !SpotifyHelper.isPremium(
                context))) {
            view.isClickable = false
            applyDisabledStyle(view.titleView)
            applyDisabledStyle(view.subtitle)
            applyDisabledStyle(holder.detailView)
            // The counter is one-based: position 0 shows "1".
            holder.counterView?.text = (position + 1).toString()

            applyDisabledStyle(holder.counterView)

            // The left accessory is set again because a recycled cell may still show the play
            // indicator.
            view.setLeftAccessoryView(holder.counterView)
        } else if (playbackChecker?.isItemLoaded(item) == true) {
            // The state is read during the bind, so the indicator only changes when getView runs
            // again.
            val playerState = playbackChecker.getPlaybackState()
            applyBoldStyle(view.titleView)
            applyNormalStyle(view.subtitle)
            applyNormalStyle(holder.detailView)

            // While playing or loading, the play indicator takes the place of the counter
            when (playerState) {
                GOAudioService.STATE_PLAYING, GOAudioService.STATE_LOADING ->
                    view.setLeftAccessoryView(holder.playIndicatorView)
                else -> {
                    // In any state other than playing or loading, the loaded row shows its number,
                    // like the other rows.
                    holder.counterView?.text = (position + 1).toString()

                    applyNormalStyle(holder.counterView)

                    view.setLeftAccessoryView(holder.counterView)
                }
            }
        } else {
            // Rows that are neither disabled nor loaded.
            applySelectedStyle(view.titleView)
            applySelectedStyle(view.subtitle)
            applySelectedStyle(holder.detailView)
            holder.counterView?.text = (position + 1).toString()

            applySelectedStyle(holder.counterView)

            view.setLeftAccessoryView(holder.counterView)
        }

        return view
    }

    /**
     * The colour is reset first, then the current typeface is made bold.
     */
    private fun applyBoldStyle(view: TextView?) {
        applyNormalStyle(view)
        view?.setTypeface(view.typeface, Typeface.BOLD)
    }

    /**
     * Passes the disabled key first and the selected key twice to getColor.
     */
    open fun applySelectedStyle(view: TextView?) {
        view?.setTextColor(ColorManager.getInstance(context).getColor(
                "audioPlayer_artistAndTrack_text_disabled",
                "audioPlayer_artistAndTrack_text_selected",
                "audioPlayer_artistAndTrack_text_selected"
        ))
    }

    /**
     * All three colour keys are the disabled one.
     */
    open fun applyDisabledStyle(view: TextView?) {
        view?.setTextColor(ColorManager.getInstance(context).getColor(
                "audioPlayer_artistAndTrack_text_disabled",
                "audioPlayer_artistAndTrack_text_disabled",
                "audioPlayer_artistAndTrack_text_disabled"
        ))
    }

    open fun applyNormalStyle(view: TextView?) {
        view?.setTextColor(ColorManager.getInstance(context).getColor(
                "audioPlayer_artistAndTrack_text",
                "audioPlayer_artistAndTrack_text_selected",
                "audioPlayer_artistAndTrack_text_selected"
        ))
    }
}
