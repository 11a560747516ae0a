/*
 * Styles a SwitchCompat for onboarding. It sets the label, full-width wrap-height constraint
 * layout params with an 8dp top margin, the onboarding colour and a small bold text appearance,
 * then leaves the switch checked.
 */
package com.allevan.android.goevent.goframework.widget

import android.os.Build
import android.util.TypedValue
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Constraints
import com.allevan.android.goevent.goframework.manager.ColorManager
import com.allevan.vancouverpride.R

fun SwitchCompat.applyOnboardingStyle(label: String) {
    this.text = label

    val params = Constraints.LayoutParams(
        Constraints.LayoutParams.MATCH_PARENT,
        Constraints.LayoutParams.WRAP_CONTENT,
    )
    // Converts 8dp to pixels at the screen density, for example 16 px at density 2.0, and
    // truncates the result with toInt.
    val topMargin = (TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        this.resources.displayMetrics,
    )).toInt()
    params.setMargins(this.left, topMargin, this.right, this.bottom)
    this.layoutParams = params
    this.setTextColor(ColorManager.getInstance(this.context).getColor("onboarding_main_color"))

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.setTextAppearance(R.style.FontTextSmall_Bold)
    } else {
        @Suppress("DEPRECATION")
        this.setTextAppearance(this.context, R.style.FontTextSmall_Bold)
    }
    // The colour is set again after the text appearance because a text appearance can carry its
    // own text colour and override the first call.
    this.setTextColor(ColorManager.getInstance(this.context).getColor("onboarding_main_color"))
    this.isChecked = true
}
