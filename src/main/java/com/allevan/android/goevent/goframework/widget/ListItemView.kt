package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.goframework.manager.ColorManager

/**
 * A row of a list: the title of the section it opens (only on a section's first row), then its
 * title and two subtitles, and room at the end of the row for subclasses.
 */
open class ListItemView(context: Context) : LinearLayout(context) {

    val sectionView = TextView(context).apply { setPadding(32, 24, 32, 8) }
    val titleView = TextView(context).apply { textSize = 16f }
    val primarySubtitleView = TextView(context)
    val secondarySubtitleView = TextView(context)

    /** The row under the section title: the texts, then what subclasses add. */
    protected val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }

    init {
        orientation = VERTICAL
        val texts = LinearLayout(context).apply { orientation = VERTICAL; setPadding(32, 16, 32, 16) }
        // Title first, then the two subtitles, stacked vertically.
        listOf(titleView, primarySubtitleView, secondarySubtitleView).forEach { texts.addView(it) }
        // Zero width with weight 1 lets the texts take the remaining width, so views that
        // subclasses add at the end keep their own size.
        row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The section title is added before the row, so it sits above it.
        addView(sectionView)
        addView(row)
        // A new row starts without a section title.
        setSection(null)
    }

    /** Shows [title] above the row; null or blank shows none. */
    fun setSection(title: String?) {
        sectionView.text = title
        // Blank text such as "  " is set but hidden.
        sectionView.visibility = if (title.isNullOrBlank()) GONE else VISIBLE
    }

    /** The row's texts; a blank subtitle takes no room. */
    fun setTexts(title: String?, primarySubtitle: String?, secondarySubtitle: String?) {
        titleView.text = title
        primarySubtitleView.text = primarySubtitle
        // GONE, not INVISIBLE, so a blank subtitle takes no room and the title moves up.
        primarySubtitleView.visibility = if (primarySubtitle.isNullOrBlank()) GONE else VISIBLE
        secondarySubtitleView.text = secondarySubtitle
        secondarySubtitleView.visibility = if (secondarySubtitle.isNullOrBlank()) GONE else VISIBLE
    }

    /** The festival's list colours. */
    open fun styleViews() {
        val colors = ColorManager.getInstance(context)
        sectionView.setTextColor(colors.getColor("menubar_global"))
        titleView.setTextColor(colors.getColor("list_cell_title"))
        primarySubtitleView.setTextColor(colors.getColor("list_cell_text"))
        secondarySubtitleView.setTextColor(colors.getColor("list_cell_text"))
    }
}
