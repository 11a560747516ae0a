package net.pelvevik.androidcolocator.config

import android.content.Context
import android.text.SpannableString
import com.allevan.android.goevent.goframework.manager.TextManager

/** The Facebook sign-in step's look: what signing in brings, and the sign-in button. */
class FacebookOnboardingConfig(context: Context) : OnboardingConfig() {
    /**
     * Texts are read once, at construction; a language change needs a new instance.
     */
    private val texts = TextManager.getInstance(context)

    override val title: String? = texts.getString(800210)
    override val bullets: List<SpannableString> = listOf(SpannableString(texts.getString(800211)))
    override val positiveButtonText: String? = texts.getString(800212)
    /**
     * The same decline text as the location step.
     */
    override val negativeButtonText: String? = texts.getString(109007)
}
