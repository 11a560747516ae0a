package net.pelvevik.androidcolocator.config

import android.graphics.Color
import android.text.SpannableString

/**
 * How an onboarding step looks; partners may give their own: its background and padding when
 * shown as a dialog, the link it offers, and the bulleted texts with their indent and spacing (dp).
 * Steps also give their title and button labels here.
 */
open class OnboardingConfig {
    /**
     * Nulls and no bullets are the defaults; each step overrides only what it shows.
     */
    open val title: String? = null
    open val positiveButtonText: String? = null
    open val negativeButtonText: String? = null
    open val backgroundColor: Int = Color.WHITE
    open val padding: Int = 0
    open val linkUrl: String? = null
    open val bullets: List<SpannableString> = emptyList()
    /**
     * A 16 dp indent and 8 dp between bullets, unless a partner overrides them.
     */
    open val bulletIndent: Int = 16
    open val bulletSpacing: Int = 8
}
