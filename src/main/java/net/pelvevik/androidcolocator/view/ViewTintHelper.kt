package net.pelvevik.androidcolocator.view

import android.content.res.ColorStateList
import android.view.View
import androidx.core.view.ViewCompat

/** Tints views' backgrounds on every API level. */
object ViewTintHelper {

    @JvmStatic
    fun setTint(view: View, tint: ColorStateList?) {
        // ViewCompat handles API levels without native background tints; a null tint removes it.
        ViewCompat.setBackgroundTintList(view, tint)
    }
}
