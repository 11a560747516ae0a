package com.allevan.android.goevent.gcframework.util

import android.view.View

/**
 * The app's base for tap handlers written as objects (`object : ClickListener() { ... }`): a
 * [View.OnClickListener] whose view may be null.
 */
abstract class ClickListener : View.OnClickListener {
    abstract override fun onClick(v: View?)
}
