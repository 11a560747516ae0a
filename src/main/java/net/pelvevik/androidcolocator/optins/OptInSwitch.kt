package net.pelvevik.androidcolocator.optins

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.goframework.widget.applyOnboardingStyle

/** A switch for one notification opt-in, labelled with its title and set to the user's choice. */
class OptInSwitch(context: Context, private val optIns: NotificationOptIns) : SwitchCompat(context) {

    init {
        applyOnboardingStyle(TextManager.getInstance(context).getString(optIns.titleKey))
        // Set during construction, before any listener can be attached, so no change callback
        // fires for the initial state.
        isChecked = optIns.isOptedIn
    }

    fun getOptIns(): NotificationOptIns? = optIns
}
