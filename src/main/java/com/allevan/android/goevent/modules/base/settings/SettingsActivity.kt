/*
 * Builds the settings screen in code, with no layout file: the activity sets the title, shows the
 * up arrow only when opened as a modal, and hosts SettingsFragment. The fragment creates each
 * preference itself and marks it not persistent, so every change goes to the manager that owns it,
 * not to SharedPreferences. Rows are redrawn by showAccount and showDeezer, which run at build
 * time and again from the login and audio callbacks this fragment implements. The fragment is
 * handed to the favourites manager when the account row is made, and is removed as its login
 * listener in onDestroy.
 */
package com.allevan.android.goevent.modules.base.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.allevan.android.goevent.goframework.GOBaseActivity
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.FavoriteReminderManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.AudioModule
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerServiceItem
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.UserSession
import net.pelvevik.androidcolocator.navigation.FeatureHelper

/**
 * The app's settings, opened from the right menu: the account (sign in, or out when signed in),
 * how long before a favourite starts its reminder comes, and the streaming services (Deezer: on
 * signs in, off signs out). Presented as a modal (extra PRESENT_AS_MODAL), it closes from its bar.
 */
class SettingsActivity : GOBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = TextManager.getInstance(this).getString(100513)
        // The extra defaults to false, so a normal launch shows no up arrow.
        supportActionBar?.setDisplayHomeAsUpEnabled(intent.getBooleanExtra(FeatureHelper.EXTRA_PRESENT_AS_MODAL, false))
        // After a configuration change the fragment manager restores the fragment itself, so
        // replacing it again would stack a fresh copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen instead of navigating to a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The settings themselves; none is kept here, each goes to the manager that owns it. */
    class SettingsFragment : PreferenceFragmentCompat(), AuthenticationProviderInterface.OnLogin, AudioModule {

        /**
         * Set in onCreatePreferences; showAccount and showDeezer read these fields, so they must
         * not run before it.
         */
        private lateinit var account: Preference
        private lateinit var deezer: SwitchPreferenceCompat

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val context = preferenceManager.context
            val screen = preferenceManager.createPreferenceScreen(context)
            val favorites = FavoritesManager.getInstance(context)
            account = favorites.getAccountPreference(Preference(context), this)
            account.setOnPreferenceClickListener {
                // The summary is not changed here; it follows when onServiceConnected or
                // onServiceDisconnected calls showAccount.
                if (favorites.isConnected) favorites.logout() else favorites.login(requireActivity())
                true
            }
            screen.addPreference(account)
            showAccount()

            val reminders = FavoriteReminderManager.getInstance(context)
            screen.addPreference(ListPreference(context).apply {
                isPersistent = false
                key = PrefKeys.alertTimeKey()
                title = TextManager.getInstance(context).getString(100515)
                entries = FavoriteReminderManager.getFormattedDelays(context)
                // Entry values are the positions as strings, so three delays give "0", "1", "2",
                // and the change listener parses the position back.
                entryValues = Array(entries.size) { it.toString() }
                // A negative index means no delay is selected, and the list is left without a
                // value.
                reminders.selectedDelayIndex.takeIf { it >= 0 }?.let { setValueIndex(it) }
                summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
                setOnPreferenceChangeListener { _, index ->
                    reminders.selectDelayIndex((index as String).toInt())
                    // Returning true lets the list take the new value, so the summary shows the
                    // chosen entry.
                    true
                }
            })

            deezer = SwitchPreferenceCompat(context).apply {
                isPersistent = false
                key = PrefKeys.deezerKey()
            }
            deezer.setOnPreferenceChangeListener { _, signIn ->
                if (signIn as Boolean) {
                    // Starts the Deezer sign-in; its result arrives through onComplete, which
                    // redraws the switch.
                    deezerItem().clickListener().onClick(null)
                } else {
                    UserSession.from(context).deezerSession.logout(context)
                    // Sign-out is immediate, so the switch is redrawn at once from the service's
                    // state.
                    showDeezer()
                }
                // The switch never flips on its own: only showDeezer sets it, from whether the
                // service is connected.
                false
            }
            screen.addPreference(deezer)
            showDeezer()
            preferenceScreen = screen
        }

        /** The account's summary: who is signed in, or nothing. */
        private fun showAccount() {
            val favorites = FavoritesManager.getInstance(account.context)
            account.summary = if (favorites.isConnected) favorites.userName else null
        }

        /**
         * A new item on each call; requireActivity throws if the fragment is not attached.
         */
        private fun deezerItem() = DeezerServiceItem(requireActivity(), this, AudioPlaybackManager.getInstance(requireContext()))

        /** The Deezer entry: its name, logo and whether the user is signed in to it. */
        private fun showDeezer() {
            val item = deezerItem()
            deezer.title = item.name()
            deezer.icon = item.icon()
            deezer.isChecked = item.isConnected()
        }

        /**
         * onError and onCancel change nothing, since the switch was never flipped.
         */
        override fun onComplete(bundle: Bundle) = showDeezer()

        override fun onError() {}

        override fun onCancel() {}

        override fun onServiceConnected() = showAccount()

        override fun onServiceDisconnected() = showAccount()

        override fun onDestroy() {
            FavoritesManager.getInstance(requireContext()).removeLoginListener(this)
            super.onDestroy()
        }
    }
}
