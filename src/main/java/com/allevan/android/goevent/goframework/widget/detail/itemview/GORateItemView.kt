package com.allevan.android.goevent.goframework.widget.detail.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RatingBar
import com.allevan.android.goevent.goframework.widget.RatingView
import net.pelvevik.androidcolocator.ratingobject.RatingObjectModel

/**
 * The rating row of a detail screen: five stars the user rates the object with, and the object's
 * average once the backend has answered.
 */
class GORateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val ratingBar = RatingBar(context).apply {
        numStars = 5
        // Only whole stars can be given.
        stepSize = 1f
    }
    val ratingView = RatingView(context)
    private var model: RatingObjectModel? = null

    init {
        orientation = VERTICAL
        addView(ratingBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(ratingView)
        ratingBar.setOnRatingBarChangeListener { _, stars, fromUser ->
            val current = model
            // Only the user's own changes are sent, and a zero-star rating is never sent; changes
            // made in code are ignored.
            if (fromUser && current != null && stars >= 1) {
                // The answer is shown only if the view still holds the same object, since it may
                // have been given another since. A null answer falls back to the model's rating.
                current.rate(stars.toInt()) { rating -> if (model === current) ratingView.setRating(rating ?: current.rating) }
            }
        }
    }

    /** The object rated here; its rating so far is shown. */
    fun setObject(model: RatingObjectModel) {
        this.model = model
        ratingView.setRating(model.rating)
    }
}
