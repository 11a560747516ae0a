package net.pelvevik.androidcolocator.drawable

import android.content.Context
import net.pelvevik.androidcolocator.colorstate.ArtworkDrawable

/** A button's artwork [imageKey] in the colour [colorKey], darkened while pressed. */
class ButtonDrawable(context: Context, imageKey: String, colorKey: String) :
    ArtworkDrawable(context, imageKey, "autocolor_pressed", colorKey)
