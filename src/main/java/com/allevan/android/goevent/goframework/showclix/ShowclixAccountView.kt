package com.allevan.android.goevent.goframework.showclix

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.login.AccountView

/**
 * The account header of a Showclix account, inviting to sign in with the e-mail address.
 */
class ShowclixAccountView(activity: FragmentActivity) : AccountView(activity) {
    /**
     * The signed-out invitation comes from TextManager, so it follows the festival's texts instead
     * of a fixed string.
     */
    override fun loggedOutText(): String = TextManager.getInstance(context).getString(800001)
}
