/*
 * Signs in and out through the Facebook SDK's LoginManager and reads the account from the SDK's
 * current access token, so nothing is stored here. An AccessTokenTracker turns token changes into
 * the base class's connect or disconnect callbacks and, once registerFacebookUserListener has
 * given it a context, into a favourites sync on each sign-in.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.modules.login.AccountView
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.login.LoginManager

/**
 * Sign-in with Facebook: the user's Facebook access token is the account.
 */
class FacebookAuthenticationProvider : AuthenticationProviderInterface() {

    /**
     * Application context set by registerFacebookUserListener; while it is null, sign-ins still
     * notify listeners but start no favourites sync.
     */
    private var userContext: Context? = null

    val accessTokenTracker: AccessTokenTracker = object : AccessTokenTracker() {
        override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
            // Only a null new token means signed out; any other token, a refreshed one included,
            // is reported as a sign-in again.
            if (currentAccessToken != null) {
                loginListenerList.forEach { it.onServiceConnected() }
                userContext?.let { FavoritesManager.getInstance(it).syncFavorites(true) }
            } else {
                loginListenerList.forEach { it.onServiceDisconnected() }
            }
        }
    }

    /** Favourites sync with the account whenever the user signs in, from now on. */
    fun registerFacebookUserListener(context: Context) {
        userContext = context.applicationContext
    }

    fun unregisterFacebookUserListener(context: Context) {
        userContext = null
    }

    override fun getType() = type

    override fun login(fragmentActivity: FragmentActivity) {
        LoginManager.getInstance().logInWithReadPermissions(fragmentActivity, listOf("public_profile"))
    }

    override fun logout(context: Context) {
        LoginManager.getInstance().logOut()
    }

    override fun createAccountView(activity: FragmentActivity): AccountView = AccountView(activity).apply {
        // The view's state is taken from isConnected once, when the view is made.
        setState(if (isConnected(activity)) AccountView.State.LOGGED_IN else AccountView.State.LOGGED_OUT)
    }

    override fun preferenceIcon(context: Context): Drawable? = null

    override fun preferenceTitle(context: Context) = "Facebook"

    override fun token(context: Context): String? = AccessToken.getCurrentAccessToken()?.token

    override fun userId(context: Context): String? = AccessToken.getCurrentAccessToken()?.userId

    /**
     * The raw access token is the user's identity for the favourites server.
     */
    override fun userJsonFormat(context: Context) = token(context)

    override fun userName(context: Context) = "Facebook"

    companion object {
        /** The account type of Facebook sign-ins. */
        const val type = "facebook"
    }
}
