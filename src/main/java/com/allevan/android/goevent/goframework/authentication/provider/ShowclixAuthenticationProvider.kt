/*
 * Connects a Showclix account to the app's login framework by keeping the signed-in member as
 * JSON, plus its validation token, in preferences. Login only opens the e-mail onboarding screen.
 * Sign-in completes when that flow calls onServiceLoginSuccess with a member, which stores it and
 * then runs the listener, analytics and ticket-refresh steps. Reads such as token, userId and
 * userName parse the stored JSON again on every call. Logout clears both stored values and the
 * token, notifies listeners and logs an analytics event.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.showclix.ShowclixAccountView
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.modules.login.AccountView
import com.allevan.android.goevent.modules.login.LoginListener
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.metrics.ViewMetric
import net.pelvevik.androidcolocator.tickets.TicketProviderHolder
import net.pelvevik.androidcolocator.navigation.FeatureHelper
import net.pelvevik.androidcolocator.onboarding.EmailOnboardingFragment
import java.util.Locale

class ShowclixAuthenticationProvider : AuthenticationProviderInterface(), LoginListener {
    companion object {
        fun getType() = "showclix"

        const val MAGIC_LINK_ORIGIN = "magic_link_origin"
    }

    /**
     * Gson returns null for the empty default and for the empty string that logout writes, so
     * every reader below yields null, or "User" for userName, when nobody is signed in.
     */
    private fun getUserData(context: Context): ShowclixAuthenticationResult.Data? {
        val gson = Gson()
        return gson.fromJson(prefs(context).getString(PrefKeys.showclixAccountInfoKey(), ""), ShowclixAuthenticationResult.Data::class.java)
    }

    override fun createAccountView(activity: FragmentActivity): AccountView {
        val accountView = ShowclixAccountView(activity)
        // The view's state follows isConnected: LOGGED_IN when connected, LOGGED_OUT otherwise.
        val isConnected = isConnected(activity)
        if (isConnected) {
            accountView.setState(AccountView.State.LOGGED_IN)
        } else if (!isConnected) {
            accountView.setState(AccountView.State.LOGGED_OUT)
        }
        return accountView
    }

    override fun getType() = ShowclixAuthenticationProvider.getType()

    @SuppressLint("CommitTransaction")
    override fun login(fragmentActivity: FragmentActivity) {
        val bundle = Bundle()
        // Tags the request with the RightMenu origin under MAGIC_LINK_ORIGIN in the bundle given
        // to createIntent.
        bundle.putString(MAGIC_LINK_ORIGIN, ShowClixMagicLinkEndpoint.MagicLinkOrigin.RightMenu.name)
        fragmentActivity.startActivity(FeatureHelper.createIntent(fragmentActivity, EmailOnboardingFragment::class.java, bundle))
    }

    /**
     * Inside run the receiver is the preferences object, which is why the analytics call below
     * needs this@ShowclixAuthenticationProvider to reach the provider's type. Stored data is
     * cleared before listeners are told, so any listener that reads the account sees it gone.
     */
    override fun logout(context: Context) = prefs(context).run {
        putString(PrefKeys.showclixKey(), "")
        putString(PrefKeys.showclixAccountInfoKey(), "")
        AuthenticationTokenBag.withdrawToken(AuthenticationTokenBag.TokenProviderKey.Showclix, prefs(context))

        loginListenerList.forEach {
            it.onServiceDisconnected()
        }
        GOAnalyticsManager.from(context).trackEvent(ViewMetric.AnalyticsEvent.loggedOut(this@ShowclixAuthenticationProvider.getType()))
    }

    /**
     * Runs after the account is stored by the overload below, so listeners and the ticket refresh
     * see the new member.
     */
    fun onServiceLoginSuccess(context: Context) {
        GOAnalyticsManager.from(context).trackEvent(ViewMetric.AnalyticsEvent.loggedIn(getType()))

        loginListenerList.forEach {
            it.onServiceConnected()
        }

        TicketProviderHolder.refreshTickets(context)
    }

    /**
     * Keeps the member that a sign-in link signed in, as the e-mail step keeps an account, then
     * tells of the sign-in.
     */
    fun onServiceLoginSuccess(context: Context, member: ShowclixAuthenticationResult.Data) {
        prefs(context).apply {
            putString(PrefKeys.showclixAccountInfoKey(), Gson().toJson(member))
            // The token is deposited only when both attributes and validationToken are non-null;
            // the account JSON is stored either way.
            member.attributes?.validationToken?.let {
                AuthenticationTokenBag.depositToken(it, AuthenticationTokenBag.TokenProviderKey.Showclix, this)
            }
        }
        onServiceLoginSuccess(context)
    }

    fun onServiceLoginFailure() {

    }

    override fun preferenceIcon(context: Context) = GOImageManager.getInstance(context).getNamedDrawable("icon_showclix_colored")

    override fun preferenceTitle(context: Context): String {

        val textManager = TextManager.getInstance(context)
        // Formats string 104902 with string 800001 as its argument; Locale.US keeps the formatting
        // independent of the device locale.
        return String.format(Locale.US, textManager.getString(104902), textManager.getString(800001))
    }

    override fun token(context: Context) = getUserData(context)?.attributes?.validationToken

    override fun userId(context: Context) = getUserData(context)?.id

    /**
     * Returns the same value as token.
     */
    override fun userJsonFormat(context: Context) = token(context)

    override fun userName(context: Context) = getUserData(context)?.attributes?.email?.split("@")?.get(0) ?: "User"
}
