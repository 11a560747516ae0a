package com.allevan.android.goevent.gcframework.util

import java.util.Locale

/** Text as the screens show it. */
object StringHelper {

    /** The text with its first letter in upper case ("dim. 2 août" shows as "Dim. 2 août"). */
    @JvmStatic
    fun toDisplayText(text: String?): String =
        text.orEmpty().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}
