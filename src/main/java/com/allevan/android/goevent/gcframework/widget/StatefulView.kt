package com.allevan.android.goevent.gcframework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.allevan.android.goevent.goframework.manager.GOImageManager

/**
 * Stands in place of a screen's content while it is not shown: a spinner while loading, a title
 * and picture when there is nothing, a title and explanation on error. The content state (666)
 * hides it.
 */
class StatefulView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The text beside the loading spinner. */
    class ProgressLabel(val textView: TextView)

    private val image = ImageView(context)
    private val progress = ProgressBar(context)
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f }
    private val subtitleView = TextView(context).apply { gravity = Gravity.CENTER }
    val progressLabel = ProgressLabel(TextView(context).apply { gravity = Gravity.CENTER })

    var loadingText: String? = null
    var emptyTitle: String? = null
    var emptyImageResource: String? = null
    private var errorTitle: String? = null
    private var errorSubtitle: String? = null

    /** 666 content, 667 empty, 668 error, 669 loading. */
    var state: Int = CONTENT
        set(value) {
            field = value
            render()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        listOf(image, progress, progressLabel.textView, titleView, subtitleView).forEach { addView(it) }
        render()
    }

    fun setErrorTitle(title: String?) {
        errorTitle = title
        render()
    }

    fun setErrorSubtitle(subtitle: String?) {
        errorSubtitle = subtitle
        render()
    }

    fun setImageResources(imageName: String?) {
        emptyImageResource = imageName
        render()
    }

    private fun render() {
        visibility = if (state == CONTENT) GONE else VISIBLE
        progress.visibility = if (state == LOADING) VISIBLE else GONE
        progressLabel.textView.visibility = progress.visibility
        progressLabel.textView.text = loadingText
        titleView.text = if (state == ERROR) errorTitle else emptyTitle
        subtitleView.text = if (state == ERROR) errorSubtitle else null
        titleView.visibility = if (state == EMPTY || state == ERROR) VISIBLE else GONE
        subtitleView.visibility = titleView.visibility
        val drawable = if (state == EMPTY) emptyImageResource?.let { GOImageManager.getInstance(context).getNamedDrawable(it) } else null
        image.setImageDrawable(drawable)
        image.visibility = if (drawable != null) VISIBLE else GONE
    }

    companion object {
        const val CONTENT = 666
        const val EMPTY = 667
        const val ERROR = 668
        const val LOADING = 669
    }
}
