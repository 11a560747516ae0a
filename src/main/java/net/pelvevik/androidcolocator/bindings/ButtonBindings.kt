/*
 * Binding helpers that tint an AppCompatButton with a color looked up by key, swap its background,
 * and show or hide it based on a URL string or on whether a link resolves for an item. The tint
 * and background helpers also lay the theme's selectableItemBackground drawable over the button as
 * a foreground on API 23 and up, which gives it a touch ripple.
 */
package net.pelvevik.androidcolocator.bindings

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.allevan.android.goevent.goframework.manager.ColorManager
import net.pelvevik.androidcolocator.links.ItemLinkResolver
import net.pelvevik.androidcolocator.model.RatableItem
import net.pelvevik.androidcolocator.view.ViewTintHelper

/**
 * Applies tint colors to buttons via color manager mapping.
 * Also sets ripple foreground for Marshmallow+.
 */
fun setTintFromColor(button: AppCompatButton, colorKey: String?) {
    // A null or blank key returns before any lookup, so the current tint and foreground stay as
    // they were.
    if (colorKey.isNullOrBlank()) {
        return
    }

    val colorManager = ColorManager.getInstance(button.context)
    // A single empty state set matches every state, so the one looked-up color applies whether the
    // button is pressed, focused or disabled.
    val tint = ColorStateList(
            arrayOf(IntArray(0)),
            intArrayOf(colorManager.getColor(colorKey))
    )

    ViewTintHelper.setTint(button, tint)

    // Add Ripple effect
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val value = TypedValue()
        // With resolveRefs set to true, the attribute resolves to a drawable resource id;
        // View.setForeground exists only from API 23, which is why the version check surrounds
        // these steps.
        button.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        button.foreground = ContextCompat.getDrawable(button.context, value.resourceId)
    }
}


/**
 * Hides buttons whose associated URL is null or blank.
 */
fun setVisibilityForUrl(button: AppCompatButton, url: String?) {
    // Null or blank hides the button without trying to parse.
    if (url.isNullOrBlank()) {
        button.visibility = View.GONE
        return
    }

    val content: Any? = try {
        Uri.parse(url)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    button.visibility = if (content == null) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

/**
 * A null drawable returns early and keeps the old background; otherwise the new background gets
 * the same ripple foreground as setTintFromColor.
 */
fun setBackgroundWithRipple(button: AppCompatButton, newDrawable: Drawable?) {
    if (newDrawable == null) {
        return
    }
    button.background = newDrawable

    // Add Ripple effect
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val value = TypedValue()
        button.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        button.foreground = ContextCompat.getDrawable(button.context, value.resourceId)
    }
}

/**
 * Hides or shows a button depending on whether a URL is found for the given item.
 */
fun setVisibilityFromItem(button: AppCompatButton, item: RatableItem?) {
    // Visibility depends only on whether ItemLinkResolver returns a non-null link, and the link
    // itself is not kept on the button.
    val link = ItemLinkResolver.resolve(button.context, item)
    button.visibility = if (link != null) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
