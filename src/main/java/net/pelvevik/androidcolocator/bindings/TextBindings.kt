/*
 * Helpers that fill a TextView from keyed resources: strings from TextManager, colors from
 * ColorManager, named drawables from GOImageManager, and dates formatted by DateFormatHelper.
 * Helpers that set content also set visibility, so null, blank or unformattable input leaves the
 * view GONE. Pure styling helpers do nothing on null input and keep whatever the view already had.
 */
package net.pelvevik.androidcolocator.bindings

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.allevan.android.goevent.gcframework.util.DateFormatHelper
import com.allevan.android.goevent.gcframework.util.StringHelper
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import net.pelvevik.androidcolocator.dates.DateRange
import net.pelvevik.androidcolocator.model.Event
import java.util.Date

@SuppressLint("SetTextI18n")
fun setCopyrightText(copyrightTextView: TextView, copyrightText:String?) {
    if (copyrightText.isNullOrBlank()) {
        copyrightTextView.visibility = View.GONE
    } else {
        copyrightTextView.text = "\u00A9 $copyrightText"
        copyrightTextView.visibility = View.VISIBLE
    }
}

fun setDescriptionWithPrefix(tv: TextView, textKey: String?) {
    // A null key leaves the description unchanged; otherwise the description is string 51540, a
    // space, then the key itself, not a lookup of the key.
    if (textKey != null) {
        val prefix = TextManager.getInstance(tv.context).getString(51540)
        tv.setContentDescription(prefix + " " + textKey)
    }
}

fun setTextColorFromName(tv: TextView, colorName: String?) {
    if (colorName != null) {
        val color = ColorManager.getInstance(tv.context).getColor(colorName)
        tv.setTextColor(color)
    }
}

fun setLinkColorAndMovement(tv: TextView, colorName: String?) {
    // LinkMovementMethod makes link spans in the text respond to taps; both the color and the
    // movement method are set only when a color name is given.
    if (colorName != null) {
        val color = ColorManager.getInstance(tv.context).getColor(colorName)
        tv.setLinkTextColor(color)
        tv.setMovementMethod(LinkMovementMethod.getInstance())
    }
}

fun setTextOrHide(tv: TextView, text: String?) {
    // Whitespace-only text counts as blank and hides the view.
    if (text.isNullOrBlank()) {
        tv.visibility = View.GONE
    } else {
        tv.text = text
        tv.visibility = View.VISIBLE
    }
}

fun setStartDrawable(tv: TextView, imageName: String?, colorName: String?) {
    if (imageName != null) {
        val image = GOImageManager.getInstance(tv.context).getNamedDrawable(imageName)
        // The color filter runs only when the drawable was found and a color is named; SRC_ATOP
        // keeps the drawable's alpha and paints its visible pixels in the color.
        if (image != null && !colorName.isNullOrEmpty()) {
            val color = ColorManager.getInstance(tv.context).getColor(colorName)
            image.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        // This call sets all four compound slots, so it clears any drawable that setEndDrawable
        // placed earlier.
        tv.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
    }
}

fun setEndDrawable(tv: TextView, imageName: String?, colorName: String?) {
    if (imageName != null) {
        val image = GOImageManager.getInstance(tv.context).getNamedDrawable(imageName)
        if (image != null && !colorName.isNullOrEmpty()) {
            val color = ColorManager.getInstance(tv.context).getColor(colorName)
            image.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        // This also clears the other slots, so a drawable set earlier by setStartDrawable is
        // removed.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null)
    }
}

fun setTextFromResource(tv: TextView, textId: Int?) {
    // A null id leaves the current text unchanged.
    if (textId != null) {
        val text = TextManager.getInstance(tv.context).getString(textId)
        tv.text = text
    }
}

/**
 * Formats and sets the Date for an event item.
 */
fun setFormattedDate(tv: TextView, item: Event?, format: DateFormatHelper.FormatType?) {
    // A null item or a missing display date hides the view; with no format given, EEEdMMM is used,
    // and StringHelper.toDisplayText post-processes the result.
    val date = item?.displayDate
    if (date != null) {
        val formattedDate = DateFormatHelper.format(tv.context, format
                ?: DateFormatHelper.FormatType.EEEdMMM, date)
        val text = StringHelper.toDisplayText(formattedDate)
        tv.text = text
        tv.visibility = View.VISIBLE
    } else {
        tv.visibility = View.GONE
    }
}

/**
 * Formats and sets event date on view
 */
fun setEventDate(tv: TextView, item: Event) {
    // This always asks for the weekday form, so an event with no start date ends up hidden.
    setEventDateText(tv, item, true)
}

/**
 * Formats and sets event date on view
 */
fun setEventDateText(tv: TextView, item: Event?, includesWeekday: Boolean?) {
    if (item == null) {
        tv.visibility = View.GONE
        return
    }

    // The event's display date becomes the day reference only when the weekday is requested;
    // otherwise null is passed to the formatter.
    val dayReference: Date? = if (includesWeekday == true) {
        item.displayDate
    } else {
        null
    }

    // With weekday requested, an event lacking a start date has no day to show and is hidden; one
    // lacking an end date shows its start only.
    if (item.startDate == null && includesWeekday == true) {
        tv.visibility = View.GONE
        return
    }

    val text = DateFormatHelper.formatTimeRange(tv.context, item.startDate,
            item.endDate, item.startDetail,
            item.endDetail, dayReference)

    // Even with dates present, the view is hidden if the formatter returns null or blank.
    if (text.isNullOrBlank()) {
        tv.visibility = View.GONE
    } else {
        tv.text = text
        tv.visibility = View.VISIBLE
    }
}

/**
 * Formats and sets a date range on view
 */
fun setDateRangeText(tv: TextView, item: DateRange?, includesWeekday: Boolean?) {
    if (item == null) {
        tv.visibility = View.GONE
        return
    }

    // Unlike setEventDateText, this takes the range's own start date as the day reference and has
    // no early check for a missing start date, so the formatter's output alone decides visibility.
    val dayReference: Date? = if (includesWeekday == true) {
        item.startDate
    } else {
        null
    }

    val text = DateFormatHelper.formatTimeRange(tv.context, item.startDate,
            item.endDate, item.startDetail,
            item.endDetail, dayReference)

    if (text.isNullOrBlank()) {
        tv.visibility = View.GONE
    } else {
        tv.text = text
        tv.visibility = View.VISIBLE
    }
}

/**
 * Clears any transformation method on the text view; the flag is ignored.
 */
fun clearTransformation(view: TextView, all: Boolean) {
    // Setting the method to null shows the raw text, which undoes masking or case transformations
    // installed earlier.
    view.transformationMethod = null
}
