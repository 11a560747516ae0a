package com.allevan.android.goevent.gcframework.view

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button whose background takes a colour filter while it is pressed, so any artwork
 * darkens on touch without a pressed copy of it.
 */
class AutoColorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var pressedColorFilter: ColorFilter? = null

    fun setPressedColorFilter(filter: ColorFilter?) {
        pressedColorFilter = filter
        refreshDrawableState()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        background?.colorFilter = if (isPressed) pressedColorFilter else null
    }
}
