package com.allevan.android.goevent.goframework.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/**
 * A background artwork, stretched over the view it backs.
 */
class BackgroundDrawable(bitmap: Bitmap?) : BitmapDrawable(null, bitmap)
