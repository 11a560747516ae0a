package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import net.pelvevik.androidcolocator.rating.Rating
import java.util.Locale

/** Shows an object's rating as its average stars and how many rated it, such as "★ 4.5 (2)". */
class RatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setRating(rating: Rating?) {
        // A null rating clears the text. An average of 4.5 from 2 ratings shows "★ 4.5 (2)", with
        // the decimal separator of the device locale.
        text = rating?.let { String.format(Locale.getDefault(), "\u2605 %.1f (%d)", it.average, it.count) }
    }
}
