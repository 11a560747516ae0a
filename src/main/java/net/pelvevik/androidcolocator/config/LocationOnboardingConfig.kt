package net.pelvevik.androidcolocator.config

import android.content.Context
import android.text.SpannableString
import com.allevan.android.goevent.goframework.manager.TextManager

/**
 * The location step's look: what sharing the location is for, and a button that asks for it, or
 * just moves on once it is [permissionGranted].
 */
class LocationOnboardingConfig(context: Context, permissionGranted: Boolean) : OnboardingConfig() {
    private val texts = TextManager.getInstance(context)

    override val title: String? = texts.getString(800200)
    override val bullets: List<SpannableString> = listOf(SpannableString(texts.getString(800201)))
    /**
     * The label follows the permission as it was at construction, so a grant needs a new instance.
     */
    override val positiveButtonText: String? = texts.getString(if (permissionGranted) 700126 else 800202)
    /**
     * Shares its decline text with the sign-in step.
     */
    override val negativeButtonText: String? = texts.getString(109007)
}
