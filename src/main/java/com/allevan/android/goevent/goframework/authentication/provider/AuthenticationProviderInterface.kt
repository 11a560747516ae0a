package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import com.allevan.android.goevent.modules.login.AccountView
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences

/**
 * A sign-in service for the user's account: how to sign in and out, who is signed in, and how the
 * account shows in the menus and settings.
 */
abstract class AuthenticationProviderInterface {

    /** Told when the user signs in to or out of the service. */
    interface OnLogin {
        fun onServiceConnected()
        fun onServiceDisconnected()
    }

    /**
     * Listeners are kept in the order they were added. Adding the same one twice makes it hear
     * each event twice, and a remove drops only one of the copies.
     */
    protected val loginListenerList = mutableListOf<OnLogin>()

    abstract fun getType(): String
    abstract fun login(fragmentActivity: FragmentActivity)
    abstract fun logout(context: Context)
    abstract fun createAccountView(activity: FragmentActivity): AccountView
    abstract fun preferenceIcon(context: Context): Drawable?
    abstract fun preferenceTitle(context: Context): String
    /**
     * A null or empty token means nobody is signed in; isConnected and userJson both depend on
     * this.
     */
    abstract fun token(context: Context): String?
    abstract fun userId(context: Context): String?
    abstract fun userJsonFormat(context: Context): String?
    abstract fun userName(context: Context): String

    /** Where the service keeps the account. */
    protected fun prefs(context: Context) = EncryptedSharedPreferences("goevent", context)

    /** Signed in: the service holds a token for the user. */
    open fun isConnected(context: Context): Boolean = !token(context).isNullOrEmpty()

    /** What identifies the user to the favourites server ("" when nobody is signed in). */
    fun userJson(context: Context): String = userJsonFormat(context) ?: ""

    fun accountView(activity: FragmentActivity): AccountView = createAccountView(activity)

    /** The settings entry of the account; [onLogin] hears of sign-ins from now on. */
    fun accountPreference(preference: Preference, onLogin: OnLogin): Preference {
        // Every call registers the listener again, so calling this twice with the same listener
        // doubles its calls.
        loginListenerList.add(onLogin)
        preference.title = preferenceTitle(preference.context)
        preference.icon = preferenceIcon(preference.context)
        return preference
    }

    /** [onLogin] hears of sign-ins and sign-outs from now on. */
    fun addServiceLoginListener(onLogin: OnLogin) {
        loginListenerList.add(onLogin)
    }

    fun removeServiceLoginListener(onLogin: OnLogin) {
        loginListenerList.remove(onLogin)
    }
}
