/*
 * Shows a list cell with a favorite toggle button in the right accessory slot. bind stores the
 * entity's name, type and id, sets the accessibility descriptions and reads the saved favorite
 * state from GOFavoriteManager before drawing the icon. A click flips the local flag, adds or
 * removes the entity through a FavoritesEditor, commits the edit and redraws the icon.
 * updateFavoriteIcon is open, so subclasses can change the artwork while the rest of the toggle
 * flow stays the same.
 */
package com.allevan.android.goevent.goframework.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.vancouverpride.R

/**
 * Loads the go_listview_cell_favorite_button layout into the rightAccessoryLayout view and
 * defines the functionality for toggling the state of the button and adding/removing the favorite
 * through GOFavoriteManager
 */
@SuppressLint("ViewConstructor")
open class FavoriteButtonCell(context: Context) : AccessoryListCell(context) {
    /**
     * Inflated once in init and attached as the right accessory view. It is protected so
     * subclasses can replace its drawable.
     */
    protected var favoriteButtonView: ImageView? = null

    /**
     * These fields start as zero or null and only bind fills them. The click handler reads them,
     * so a click before bind sends a null name with type 0 and id 0.
     */
    private var entityId: Int = 0
    private var entityType: Int = 0
    private var entityName: String? = null
    private var favorite: Boolean = false

    init {
        favoriteButtonView = LayoutInflater.from(context).inflate(
            R.layout.go_listview_cell_favorite_button,
            rightAccessoryLayout,
            false,
        ) as ImageView

        setRightAccessoryView(favoriteButtonView)

        val onClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(clickedView: View) {
                // The flag is flipped before the branch below, so isFavorite already returns the
                // new state. A cell that was off becomes on and takes the add path.
                this@FavoriteButtonCell.setOn(!this@FavoriteButtonCell.isFavorite())

                val editor: GOFavoriteManager.FavoritesEditor = GOFavoriteManager.getInstance(context).edit()
                if (this@FavoriteButtonCell.isFavorite()) {
                    editor.add(this@FavoriteButtonCell.entityName, this@FavoriteButtonCell.entityType, this@FavoriteButtonCell.entityId)
                } else {
                    editor.remove(this@FavoriteButtonCell.entityName, this@FavoriteButtonCell.entityType, this@FavoriteButtonCell.entityId)
                }
                // The commit comes right after the single add or remove, so each click writes
                // exactly one edit.
                editor.commit()

                updateFavoriteIcon()
            }
        }
        /*
		 * action favorite
		 */
        favoriteButtonView?.setOnClickListener(onClickListener)

        styleViews()
    }

    protected fun setOn(on: Boolean) {
        favorite = on
    }

    protected fun isFavorite(): Boolean {
        return favorite
    }

    protected open fun updateFavoriteIcon() {
        favoriteButtonView?.setImageDrawable(GOImageManager.getInstance(context).getNamedDrawable(if (favorite) "favorite_cell_on" else "favorite_cell_off"))
        // TextManager ids of the favorite / non-favorite labels
        favoriteButtonView?.contentDescription = TextManager.getInstance(context).getString(if (favorite) 51801 else 51800)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // Re-positions the button only when the cell's bounds changed, keeping it centred
            // vertically.
            ViewUtils.layoutView(favoriteButtonView, 2, Gravity.CENTER_VERTICAL)
        }
    }

    private fun setPrimarySubtitleDescription(entity: String, position: Int) {
        primarySubtitleView?.contentDescription = "${entity}_Sub_Title_$position"
    }

    /**
     * Example: bind("name", 7, 0, 3) sets the secondary subtitle to Event_Sub_Title_3, the cell to
     * Event_Panel_3 and the title to Event_Title_3. It also stores 7 and 0 so later clicks edit
     * that entity.
     */
    fun bind(entityName: String, entityId: Int, entityType: Int, position: Int) {
        this.entityId = entityId
        this.entityType = entityType
        this.entityName = entityName
        // Add accessibility content description
        val entity = when (entityType) {
            // Types 0 and 2 label the secondary subtitle, and types 4 and 1 label the primary one.
            // Any other type is labelled Other and changes neither subtitle.
            0 -> {
                setSecondarySubtitleDescription("Event", position)
                "Event"
            }

            4 -> {
                setPrimarySubtitleDescription("Venue", position)
                "Venue"
            }

            2 -> {
                setSecondarySubtitleDescription("Artist", position)
                "Artist"
            }

            1 -> {
                setPrimarySubtitleDescription("Show", position)
                "Show"
            }

            else -> {
                "Other"
            }
        }
        contentDescription = entity + "_Panel_" + position
        titleView?.contentDescription = "${entity}_Title_$position"
        // The state is read from the manager on every bind, so a reused cell does not keep the
        // flag from its previous entity.
        favorite = GOFavoriteManager.getInstance(context).isFavorite(entityType, entityId)

        updateFavoriteIcon()
    }

    override fun hasAccessoryView(): Boolean {
        var hasAccessory = super.hasAccessoryView()
        if (!hasAccessory) {
            // Reached only when the superclass reports no accessory. The cell then counts as
            // having one unless the button is GONE, so an INVISIBLE button or a null view also
            // counts.
            hasAccessory = hasAccessory || favoriteButtonView?.visibility != GONE
        }
        return hasAccessory
    }

    private fun setSecondarySubtitleDescription(entity: String, position: Int) {
        secondarySubtitleView?.contentDescription = "${entity}_Sub_Title_$position"
    }

    override fun updateAccessory(enabled: Boolean) {
        // The enabled argument is ignored, and the superclass is always called with true.
        super.updateAccessory(true)
    }
}
